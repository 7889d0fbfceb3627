/*
 * Binds the three views of a ChannelFollowingListViewHolder by id through the ButterKnife Finder,
 * and clears them in reset. The R.id.tv_name view lands in tv_channel_name and R.id.tv_info in
 * tv_channel_info, so the ids and field names differ.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class ChannelAdapter$ChannelFollowingListViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelAdapter.ChannelFollowingListViewHolder target, Object source) {
    View view;
    // findRequiredView rejects a missing id, and the quoted field name is used in its error
    // message.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_channel_name'");
    target.tv_channel_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tv_channel_info'");
    target.tv_channel_info = (TextView) view;
  }

  public static void reset(ChannelAdapter.ChannelFollowingListViewHolder target) {
    // Nulls every injected field so the holder keeps no references to its views.
    target.iv_thumb = null;
    target.tv_channel_name = null;
    target.tv_channel_info = null;
  }
}
