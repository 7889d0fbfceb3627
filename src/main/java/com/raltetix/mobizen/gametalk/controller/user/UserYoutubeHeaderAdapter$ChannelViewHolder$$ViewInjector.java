/*
 * Fills and clears the three optional views of a ChannelViewHolder. inject looks each id up in
 * source with findOptionalView and casts the result to the field's type, so an id absent from the
 * layout leaves its field null instead of failing. reset nulls the same fields, so the two must
 * list the same ones.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

// ButterKnife finds this class by its name
public class UserYoutubeHeaderAdapter$ChannelViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, UserYoutubeHeaderAdapter.ChannelViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findOptionalView(source, R.id.iv_arrow);
    target.iv_arrow = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_channel_name_arrow);
    target.tv_channel_name_arrow = (TextView) view;
  }

  public static void reset(UserYoutubeHeaderAdapter.ChannelViewHolder target) {
    target.iv_thumb = null;
    target.iv_arrow = null;
    target.tv_channel_name_arrow = null;
  }
}
