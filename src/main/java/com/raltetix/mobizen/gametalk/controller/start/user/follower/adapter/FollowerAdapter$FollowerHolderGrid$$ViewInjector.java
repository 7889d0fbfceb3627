/*
 * Binds the four views of a FollowerAdapter grid holder with ButterKnife: inject looks up each
 * view by id in source, casts it and stores it on the target, and reset nulls the same four
 * fields.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class FollowerAdapter$FollowerHolderGrid$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FollowerAdapter.FollowerHolderGrid target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tv_description'");
    target.tv_description = (TextView) view;
    // The layout_follow view fills btn_followers; the quoted text names the field in the error
    // raised when the view is absent.
    view = finder.findRequiredView(source, R.id.layout_follow, "field 'btn_followers'");
    target.btn_followers = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
  }

  public static void reset(FollowerAdapter.FollowerHolderGrid target) {
    target.tv_title = null;
    target.tv_description = null;
    target.btn_followers = null;
    target.iv_thumb = null;
  }
}
