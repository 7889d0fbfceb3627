/*
 * Binds the PostOverViewHolder view fields by id and clears them in reset. The thumbnail, title
 * and channel are required and fail if missing; datetime and tag use findOptionalView, which
 * leaves the field null when the layout lacks the id, so the holder checks them before use.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class PostOverviewAdapter$PostOverViewHolder$$ViewInjector {
  public static <T extends PostOverviewAdapter.PostOverViewHolder> void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_channel, "field 'tv_channel'");
    target.tv_channel = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_datetime);
    target.tv_datetime = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_tag);
    target.tv_tag = (TextView) view;
  }

  /**
   * Sets every bound field to null, releasing the row's views.
   */
  public static <T extends PostOverviewAdapter.PostOverViewHolder> void reset(T target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_channel = null;
    target.tv_datetime = null;
    target.tv_tag = null;
  }
}
