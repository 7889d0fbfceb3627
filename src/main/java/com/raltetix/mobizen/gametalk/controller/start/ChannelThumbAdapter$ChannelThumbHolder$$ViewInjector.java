/*
 * Binds a channel thumbnail holder's image and title fields to their views inside a source, and
 * clears them again in reset; inject must run before bindItem reads the fields.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class ChannelThumbAdapter$ChannelThumbHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelThumbAdapter.ChannelThumbHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (AsyncImageView) view;

    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
  }

  /**
   * Nulls both fields so the holder no longer holds its views.
   */
  public static void reset(ChannelThumbAdapter.ChannelThumbHolder target) {
    target.iv_thumb = null;
    target.tv_title = null;
  }
}
