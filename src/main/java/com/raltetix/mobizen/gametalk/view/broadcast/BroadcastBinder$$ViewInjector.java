/*
 * Fills the view fields of a BroadcastBinder from a broadcast item's layout and clears them on
 * reset. Most views are required, and the finder fails if one is absent. tv_subtitle, iv_thumb and
 * statbar are looked up optionally, so they stay null when the layout lacks them. BroadcastBinder
 * checks those three for null before using them.
 */
package com.raltetix.mobizen.gametalk.view.broadcast;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class BroadcastBinder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BroadcastBinder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
    target.iv_cover = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    // This is an optional lookup, so no description string is passed and a missing view is not an
    // error. Casting null to TextView leaves the field null.
    view = finder.findOptionalView(source, R.id.tv_subtitle);
    target.tv_subtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_live, "field 'tv_live'");
    target.tv_live = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_like_count, "field 'tv_like_count'");
    target.tv_like_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_bookmark_count, "field 'tv_bookmark_count'");
    target.tv_bookmark_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'tv_comment_count'");
    target.tv_comment_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_read_count, "field 'tv_read_count'");
    target.tv_read_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_grade, "field 'iv_grade'");
    target.iv_grade = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (AsyncImageView) view;
    // statbar is kept as a plain View, so any view type under that id fits and no cast is made.
    view = finder.findOptionalView(source, R.id.statbar);
    target.statbar = view;
  }

  /**
   * Nulls all thirteen fields, the optional ones included.
   */
  public static void reset(BroadcastBinder target) {
    target.iv_cover = null;
    target.tv_title = null;
    target.tv_subtitle = null;
    target.tv_nickname = null;
    target.tv_live = null;
    target.tv_time = null;
    target.tv_like_count = null;
    target.tv_bookmark_count = null;
    target.tv_comment_count = null;
    target.tv_read_count = null;
    target.iv_grade = null;
    target.iv_thumb = null;
    target.statbar = null;
  }
}
