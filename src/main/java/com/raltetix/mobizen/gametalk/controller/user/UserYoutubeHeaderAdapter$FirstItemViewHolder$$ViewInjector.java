/*
 * Fills and clears the eleven optional views of a FirstItemViewHolder. It handles the channel
 * header views first, then the video views that ItemViewHolder's injector also reads, then the
 * guide and header containers. inject casts each findOptionalView result to its field's type, so a
 * missing id yields null rather than an error. reset nulls every field inject set.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

// ButterKnife finds this class by its name
public class UserYoutubeHeaderAdapter$FirstItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, UserYoutubeHeaderAdapter.FirstItemViewHolder target, Object source) {
    View view;
    // A view found under this id but of another class fails at this cast with a
    // ClassCastException; a missing id does not fail here.
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findOptionalView(source, R.id.iv_arrow);
    target.iv_arrow = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_channel_name_arrow);
    target.tv_channel_name_arrow = (TextView) view;
    // From here the ids and types match the ItemViewHolder injector, so both holders read the same
    // video views from their layouts.
    view = finder.findOptionalView(source, R.id.iv_post_cover);
    target.iv_post_cover = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.iv_add_follow);
    target.iv_add_follow = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_published_date);
    target.tv_published_date = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_view_count);
    target.tv_view_count = (TextView) view;
    view = finder.findOptionalView(source, R.id.iv_add_post);
    target.iv_add_post = (ImageView) view;
    view = finder.findOptionalView(source, R.id.layout_youtube_guide);
    target.layout_youtube_guide = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.ll_header_channel);
    target.ll_header_channel = (LinearLayout) view;
  }

  /**
   * Clears all eleven fields, so the holder keeps no view references after unbinding; any field
   * added to inject must be added here too.
   */
  public static void reset(UserYoutubeHeaderAdapter.FirstItemViewHolder target) {
    target.iv_thumb = null;
    target.iv_arrow = null;
    target.tv_channel_name_arrow = null;
    target.iv_post_cover = null;
    target.iv_add_follow = null;
    target.tv_title = null;
    target.tv_published_date = null;
    target.tv_view_count = null;
    target.iv_add_post = null;
    target.layout_youtube_guide = null;
    target.ll_header_channel = null;
  }
}
