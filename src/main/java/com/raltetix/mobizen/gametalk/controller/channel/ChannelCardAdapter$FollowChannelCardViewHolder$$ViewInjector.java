/*
 * Binds the follow card's tag text and follow button by resource id into a
 * FollowChannelCardViewHolder after the base card injector has filled the inherited fields. On
 * reset it clears the base fields first, then these two. iv_add_follow is assigned again because
 * the subclass declares its own field of that name.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChannelCardAdapter$FollowChannelCardViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelCardAdapter.FollowChannelCardViewHolder target, Object source) {
    ChannelCardAdapter$ChannelCardViewHolder$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_tag, "field 'tv_tag'");
    target.tv_tag = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_add_follow, "field 'iv_add_follow'");
    target.iv_add_follow = (ImageView) view;
  }

  public static void reset(ChannelCardAdapter.FollowChannelCardViewHolder target) {
    ChannelCardAdapter$ChannelCardViewHolder$$ViewInjector.reset(target);
    target.tv_tag = null;
    target.iv_add_follow = null;
  }
}
