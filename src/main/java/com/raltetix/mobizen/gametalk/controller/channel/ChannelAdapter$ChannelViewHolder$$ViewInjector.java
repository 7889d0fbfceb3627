/*
 * Binds the thumbnail, title and stats views of a ChannelViewHolder by id through the ButterKnife
 * Finder, and clears them in reset.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class ChannelAdapter$ChannelViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelAdapter.ChannelViewHolder target, Object source) {
    View view;
    // findRequiredView rejects a missing id; the quoted text names the field in its error message.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_stats, "field 'tv_stats'");
    target.tv_stats = (TextView) view;
  }

  public static void reset(ChannelAdapter.ChannelViewHolder target) {
    // Nulls every injected field so the holder keeps no references to its views.
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_stats = null;
  }
}
