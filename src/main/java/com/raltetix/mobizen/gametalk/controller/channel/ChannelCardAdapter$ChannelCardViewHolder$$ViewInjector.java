/*
 * Looks up the base channel card's views by resource id through ButterKnife's Finder, stores them
 * in a ChannelCardViewHolder, and nulls those same fields on reset. The best and follow card
 * injectors call both methods before handling their own fields, so changing the field list here
 * changes what every subclass gets.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class ChannelCardAdapter$ChannelCardViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelCardAdapter.ChannelCardViewHolder target, Object source) {
    View view;
    // Every view is looked up with findRequiredView, so a layout lacking any of these ids fails
    // when bound and the message names the quoted field. The best and follow card layouts must
    // therefore contain all eight ids.
    view = finder.findRequiredView(source, R.id.iv_channel, "field 'iv_channel'");
    target.iv_channel = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_ranking, "field 'iv_ranking'");
    target.iv_ranking = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_channel_name, "field 'tv_channel_name'");
    target.tv_channel_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_channel_follow, "field 'tv_channel_follow'");
    target.tv_channel_follow = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_ranking_change, "field 'll_ranking_change'");
    target.ll_ranking_change = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_ranking_change, "field 'iv_ranking_change'");
    target.iv_ranking_change = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_ranking_change, "field 'tv_ranking_change'");
    target.tv_ranking_change = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_add_follow, "field 'iv_add_follow'");
    target.iv_add_follow = (ImageView) view;
  }

  /**
   * Clears every field that inject set, in the same order, so the holder no longer refers to those
   * views.
   */
  public static void reset(ChannelCardAdapter.ChannelCardViewHolder target) {
    target.iv_channel = null;
    target.iv_ranking = null;
    target.tv_channel_name = null;
    target.tv_channel_follow = null;
    target.ll_ranking_change = null;
    target.iv_ranking_change = null;
    target.tv_ranking_change = null;
    target.iv_add_follow = null;
  }
}
