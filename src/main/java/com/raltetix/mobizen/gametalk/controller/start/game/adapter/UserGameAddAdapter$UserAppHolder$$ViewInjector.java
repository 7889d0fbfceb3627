/*
 * Butter Knife binder for UserGameAddAdapter.UserAppHolder: inject stores the required title and
 * thumbnail views in the holder by id, and reset nulls them again.
 */
package com.raltetix.mobizen.gametalk.controller.start.game.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class UserGameAddAdapter$UserAppHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserGameAddAdapter.UserAppHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
  }

  /**
   * Clears both injected fields so the holder drops its references to its views.
   */
  public static void reset(UserGameAddAdapter.UserAppHolder target) {
    target.tv_title = null;
    target.iv_thumb = null;
  }
}
