/*
 * Binds the thumbnail and name views of a ChannelSimpleViewHolder by id through the ButterKnife
 * Finder, and clears them in reset. The thumbnail is cast to AsyncImageView here, not
 * RoundedImageView.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class ChannelAdapter$ChannelSimpleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelAdapter.ChannelSimpleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    // The cast must match the holder's field type, and a different view class in the layout fails
    // at this point.
    target.iv_thumb = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_channel_name, "field 'tv_channel_name'");
    target.tv_channel_name = (TextView) view;
  }

  public static void reset(ChannelAdapter.ChannelSimpleViewHolder target) {
    target.iv_thumb = null;
    target.tv_channel_name = null;
  }
}
