/*
 * Binds the five views of one grid cell into a VideoItemHolder. inject finds the thumbnail, date
 * text, size text, pick number text and badge container by id in the given source and casts each
 * into the holder's field; reset sets all five back to null.
 */
package com.raltetix.mobizen.gametalk.controller.media;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

// Generated code from Butter Knife. Do not modify!
public class MediaListAdapter$VideoItemHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MediaListAdapter.VideoItemHolder target, Object source) {
    View view;
    // Every lookup must succeed, so a cell layout missing one of these ids makes inject fail
    // rather than leave a null field.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_info'");
    target.tv_info = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_select_index, "field 'tv_select_index'");
    target.tv_select_index = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_select, "field 'rl_select'");
    target.rl_select = (RelativeLayout) view;
  }

  public static void reset(MediaListAdapter.VideoItemHolder target) {
    target.iv_thumb = null;
    target.tv_date = null;
    target.tv_info = null;
    target.tv_select_index = null;
    target.rl_select = null;
  }
}
