/*
 * Binds the team-creation card's view fields to views found in a source, and clears them again.
 * inject first runs the base card's injector so inherited fields are bound, then looks up each id
 * with findOptionalView, which returns null instead of throwing when the layout lacks that id. Any
 * of these eight fields can therefore end up null. reset mirrors this order, clearing the base
 * fields first and then the same eight fields.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class PostCardTeamCreate$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.post.PostCardTeamCreate target, Object source) {
    com.raltetix.mobizen.gametalk.post.BasePostCard$$ViewInjector.inject(finder, target, source);

    View view;
    // Casting a null result is allowed, so a missing id just leaves the field null.
    view = finder.findOptionalView(source, R.id.tv_team_create);
    target.tv_team_create = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_team_name_ex);
    target.tv_team_name_ex = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_desc);
    target.tv_desc = (TextView) view;
    view = finder.findOptionalView(source, R.id.iv_team_emblem);
    target.iv_team_emblem = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.iv_cover);
    target.iv_cover = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.iv_game_1);
    target.iv_game_1 = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.iv_game_2);
    target.iv_game_2 = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.iv_game_3);
    target.iv_game_3 = (AsyncImageView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.post.PostCardTeamCreate target) {
    com.raltetix.mobizen.gametalk.post.BasePostCard$$ViewInjector.reset(target);

    target.tv_team_create = null;
    target.tv_team_name_ex = null;
    target.tv_desc = null;
    target.iv_team_emblem = null;
    target.iv_cover = null;
    target.iv_game_1 = null;
    target.iv_game_2 = null;
    target.iv_game_3 = null;
  }
}
