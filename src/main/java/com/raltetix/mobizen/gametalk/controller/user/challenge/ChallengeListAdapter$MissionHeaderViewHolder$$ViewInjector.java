/*
 * Binds the four views of the badge header row to the fields of a MissionHeaderViewHolder, and
 * clears them again. ButterKnife.inject in the holder's constructor reaches inject, and reset
 * undoes it.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class ChallengeListAdapter$MissionHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChallengeListAdapter.MissionHeaderViewHolder target, Object source) {
    View view;
    // findRequiredView throws when the layout has no view with this id, and the quoted field name
    // appears in the error.
    view = finder.findRequiredView(source, R.id.iv_badge, "field 'iv_badge'");
    target.iv_badge = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_badge_name, "field 'tv_badge_name'");
    target.tv_badge_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_total_badge, "field 'tv_total_badge'");
    target.tv_total_badge = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_change_badge, "field 'btn_change_badge'");
    target.btn_change_badge = (Button) view;
  }

  /**
   * Nulls every field so the holder no longer holds its views.
   */
  public static void reset(ChallengeListAdapter.MissionHeaderViewHolder target) {
    target.iv_badge = null;
    target.tv_badge_name = null;
    target.tv_total_badge = null;
    target.btn_change_badge = null;
  }
}
