/*
 * Binds a ChannelViewHolder's thumbnail and title fields to the iv_thumb and tv_title views, found
 * through the Butter Knife Finder. findRequiredView is used, so a layout missing either view fails
 * and names the field.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class PostChannelAdapter$ChannelViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final PostChannelAdapter.ChannelViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'ivThumb'");
    target.ivThumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleView'");
    target.titleView = (TextView) view;
  }

  /**
   * Drops both view references so the holder no longer points at its views.
   */
  public static void reset(PostChannelAdapter.ChannelViewHolder target) {
    target.ivThumb = null;
    target.titleView = null;
  }
}
