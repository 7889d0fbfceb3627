/*
 * Binds the views of one team member row to the fields of its holder by resource id, and clears
 * those fields again. inject looks up each view in the source through the ButterKnife finder and
 * casts it to the field's type. The first five views are required, while the follow and message
 * buttons are optional and are left null when the layout lacks them. reset sets every field back
 * to null so the holder stops referencing the views.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class TeamMemberAdapter$TeamUserHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeamMemberAdapter.TeamUserHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and its error message names the quoted field.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_post_count, "field 'tv_post_count'");
    target.tv_post_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_like_count, "field 'tv_like_count'");
    target.tv_like_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_more, "field 'iv_more'");
    target.iv_more = (ImageView) view;
    view = finder.findOptionalView(source, R.id.btn_follow);
    target.btn_follow = (ImageView) view;
    view = finder.findOptionalView(source, R.id.btn_message);
    target.btn_message = (ImageView) view;
  }

  public static void reset(TeamMemberAdapter.TeamUserHolder target) {
    target.iv_thumb = null;
    target.tv_name = null;
    target.tv_post_count = null;
    target.tv_like_count = null;
    target.iv_more = null;
    target.btn_follow = null;
    target.btn_message = null;
  }
}
