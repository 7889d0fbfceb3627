/*
 * Binds the views of RecommendedFollowerActivity's layout to its fields through ButterKnife's
 * Finder, and unbinds them again. inject looks up each id in source and casts the found view to
 * the field's declared type. reset nulls the same thirteen fields that inject fills. inject needs
 * the layout already attached to source, because every lookup is a required one.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class RecommendedFollowerActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error instead of returning null when the id is absent
   * from source. The string argument only labels that error with the field it was looking for. A
   * view whose type does not match the cast raises ClassCastException at that assignment.
   */
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.ui.RecommendedFollowerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_animation_follower, "field 'iv_animation_follower'");
    target.iv_animation_follower = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_animation_count1, "field 'iv_animation_count1'");
    target.iv_animation_count1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_animation_count2, "field 'iv_animation_count2'");
    target.iv_animation_count2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_animation_count3, "field 'iv_animation_count3'");
    target.iv_animation_count3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.linear_animation_count, "field 'linear_animation_count'");
    target.linear_animation_count = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_animation_phrase, "field 'tv_animation_phrase'");
    target.tv_animation_phrase = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_animation_gameimage1, "field 'iv_animation_gameimage1'");
    target.iv_animation_gameimage1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_animation_gameimage2, "field 'iv_animation_gameimage2'");
    target.iv_animation_gameimage2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_animation_gameimage3, "field 'iv_animation_gameimage3'");
    target.iv_animation_gameimage3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.linear_check_follow, "field 'linear_check_follow'");
    target.linear_check_follow = (LinearLayout) view;
    // The layout id is chk_follow, but the field is btn_check_follow, so the label names the field
    // rather than the id.
    view = finder.findRequiredView(source, R.id.chk_follow, "field 'btn_check_follow'");
    target.btn_check_follow = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.tv_check_follow, "field 'tv_check_follow'");
    target.tv_check_follow = (TextView) view;
    view = finder.findRequiredView(source, R.id.linear_animation_gameimage, "field 'linear_animation_gameimage'");
    target.linear_animation_gameimage = (LinearLayout) view;
  }

  /**
   * Drops every view reference that inject set, so the target no longer holds the old view tree.
   * Any later use of these fields before another inject gives a NullPointerException.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.ui.RecommendedFollowerActivity target) {
    target.iv_animation_follower = null;
    target.iv_animation_count1 = null;
    target.iv_animation_count2 = null;
    target.iv_animation_count3 = null;
    target.linear_animation_count = null;
    target.tv_animation_phrase = null;
    target.iv_animation_gameimage1 = null;
    target.iv_animation_gameimage2 = null;
    target.iv_animation_gameimage3 = null;
    target.linear_check_follow = null;
    target.btn_check_follow = null;
    target.tv_check_follow = null;
    target.linear_animation_gameimage = null;
  }
}
