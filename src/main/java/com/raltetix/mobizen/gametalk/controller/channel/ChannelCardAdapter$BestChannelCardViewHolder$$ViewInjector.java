/*
 * Binds the best-channel card's description text and follow button by resource id into a
 * BestChannelCardViewHolder, and nulls them on reset. Both methods run the base card injector
 * first. This holder's iv_add_follow hides the parent field of that name, so the same view is
 * assigned to both.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChannelCardAdapter$BestChannelCardViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelCardAdapter.BestChannelCardViewHolder target, Object source) {
    ChannelCardAdapter$ChannelCardViewHolder$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_channel_desc, "field 'tv_channel_desc'");
    target.tv_channel_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_add_follow, "field 'iv_add_follow'");
    target.iv_add_follow = (ImageView) view;
  }

  public static void reset(ChannelCardAdapter.BestChannelCardViewHolder target) {
    ChannelCardAdapter$ChannelCardViewHolder$$ViewInjector.reset(target);
    target.tv_channel_desc = null;
    target.iv_add_follow = null;
  }
}
