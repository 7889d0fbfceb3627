/*
 * Binds the views of one team card row to the fields of TeamListAdapter.TeamCardHolder, and clears
 * them again. inject looks up each view id in the source through the ButterKnife finder and casts
 * it to the field's widget type. findRequiredView throws when an id is absent, so a card layout
 * missing any of these ids fails here, not later when the row is bound. reset drops every
 * reference that inject set.
 */
package com.raltetix.mobizen.gametalk.team;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class TeamListAdapter$TeamCardHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeamListAdapter.TeamCardHolder target, Object source) {
    View view;
    // The third argument is only the description that ButterKnife puts in its error message when
    // the view is missing.
    view = finder.findRequiredView(source, R.id.rl_cover, "field 'rl_cover'");
    target.rl_cover = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
    target.iv_cover = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_emblem, "field 'iv_emblem'");
    target.iv_emblem = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_game_1, "field 'iv_game_1'");
    target.iv_game_1 = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_game_2, "field 'iv_game_2'");
    target.iv_game_2 = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_game_3, "field 'iv_game_3'");
    target.iv_game_3 = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tv_user'");
    target.tv_user = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_post, "field 'tv_post'");
    target.tv_post = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_like, "field 'tv_like'");
    target.tv_like = (TextView) view;
    // v_point, v_line and v_line2 stay plain View with no cast, because the holder only sets their
    // backgrounds.
    view = finder.findRequiredView(source, R.id.v_point, "field 'v_point'");
    target.v_point = view;
    view = finder.findRequiredView(source, R.id.v_line, "field 'v_line'");
    target.v_line = view;
    view = finder.findRequiredView(source, R.id.v_line2, "field 'v_line2'");
    target.v_line2 = view;
  }

  /**
   * Nulls the same thirteen fields that inject fills, so the holder no longer holds on to the
   * row's views.
   */
  public static void reset(TeamListAdapter.TeamCardHolder target) {
    target.rl_cover = null;
    target.iv_cover = null;
    target.iv_emblem = null;
    target.iv_game_1 = null;
    target.iv_game_2 = null;
    target.iv_game_3 = null;
    target.tv_name = null;
    target.tv_user = null;
    target.tv_post = null;
    target.tv_like = null;
    target.v_point = null;
    target.v_line = null;
    target.v_line2 = null;
  }
}
