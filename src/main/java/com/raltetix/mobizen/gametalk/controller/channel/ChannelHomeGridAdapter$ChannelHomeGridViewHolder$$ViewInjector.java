/*
 * Connects the eight view fields of a ChannelHomeGridViewHolder to views in a layout, and
 * disconnects them again. inject looks up each id through the ButterKnife Finder in the given
 * source and casts the result to the field's declared type. reset sets the same eight fields back
 * to null so the holder stops referencing those views.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

/**
 * A class for injecting views associated with the {@link com.raltetix.mobizen.gametalk.controller.channel.ChannelHomeGridAdapter.ChannelHomeGridViewHolder} class.
 */
@SuppressWarnings("all")
public class ChannelHomeGridAdapter$ChannelHomeGridViewHolder$$ViewInjector {
  /**
   * findRequiredView is given a field description to name in the error ButterKnife raises when an
   * id is absent. So any layout passed as source must hold all eight ids, each with the view class
   * its cast expects.
   */
  public static void inject(ButterKnife.Finder finder, final ChannelHomeGridAdapter.ChannelHomeGridViewHolder target, Object source) {
    View view;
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
   * Nulls exactly the fields that inject assigns, so a field added to one must be added to the
   * other.
   */
  public static void reset(ChannelHomeGridAdapter.ChannelHomeGridViewHolder target) {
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
