/*
 * Binds the four views of a ChannelListViewHolder by id through the ButterKnife Finder, and clears
 * them in reset. R.id.v_select_bg is stored without a cast in select_bg, since that field is a
 * plain View.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class ChannelAdapter$ChannelListViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelAdapter.ChannelListViewHolder target, Object source) {
    View view;
    // findRequiredView rejects a missing id; the quoted text names the field in its error message.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_channel_name, "field 'tv_channel_name'");
    target.tv_channel_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_check, "field 'iv_check'");
    target.iv_check = (ImageView) view;
    view = finder.findRequiredView(source, R.id.v_select_bg, "field 'select_bg'");
    target.select_bg = view;
  }

  public static void reset(ChannelAdapter.ChannelListViewHolder target) {
    // Nulls each injected field so the holder keeps no references to its views.
    target.iv_thumb = null;
    target.tv_channel_name = null;
    target.iv_check = null;
    target.select_bg = null;
  }
}
