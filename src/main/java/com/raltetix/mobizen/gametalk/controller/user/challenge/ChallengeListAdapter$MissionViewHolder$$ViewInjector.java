/*
 * Binds the six views of a mission row to the fields of a MissionViewHolder, and clears them again
 * in reset. Each lookup is required, so a layout without one of these ids fails as soon as the row
 * is bound.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class ChallengeListAdapter$MissionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChallengeListAdapter.MissionViewHolder target, Object source) {
    View view;
    // The cast throws ClassCastException if the view with this id in the layout is not an
    // AsyncImageView.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_end_date, "field 'tv_end_date'");
    target.tv_end_date = (TextView) view;
    // rb_star must be a RatingBar in the layout, because bindItem sets its rating directly.
    view = finder.findRequiredView(source, R.id.rb_star, "field 'rb_star'");
    target.rb_star = (RatingBar) view;
  }

  /**
   * Nulls all six fields in the same order they were bound.
   */
  public static void reset(ChallengeListAdapter.MissionViewHolder target) {
    target.iv_thumb = null;
    target.tv_name = null;
    target.tv_desc = null;
    target.tv_count = null;
    target.tv_end_date = null;
    target.rb_star = null;
  }
}
