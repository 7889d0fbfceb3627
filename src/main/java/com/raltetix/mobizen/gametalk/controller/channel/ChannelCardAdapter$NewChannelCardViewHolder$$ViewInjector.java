/*
 * Finds the new-channel card's image, new badge, name and description views by resource id, stores
 * them in a NewChannelCardViewHolder, and nulls the same four fields on reset. That holder does
 * not extend the base card, so unlike the best and follow injectors this one calls no base
 * injector and needs none of the ranking or follower ids.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class ChannelCardAdapter$NewChannelCardViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelCardAdapter.NewChannelCardViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_channel, "field 'iv_channel'");
    target.iv_channel = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_new, "field 'iv_new'");
    target.iv_new = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_channel_name, "field 'tv_channel_name'");
    target.tv_channel_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_channel_desc, "field 'tv_channel_desc'");
    target.tv_channel_desc = (TextView) view;
  }

  public static void reset(ChannelCardAdapter.NewChannelCardViewHolder target) {
    target.iv_channel = null;
    target.iv_new = null;
    target.tv_channel_name = null;
    target.tv_channel_desc = null;
  }
}
