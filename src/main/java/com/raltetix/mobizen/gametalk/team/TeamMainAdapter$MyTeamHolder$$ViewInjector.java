/*
 * Connects the five views of a MyTeamHolder to its fields by resource id, and clears them again.
 * Each lookup uses findOptionalView, so a layout without a given id leaves that field null instead
 * of failing. This lets one holder class serve both the my-team and the no-team layouts, which
 * carry different views.
 */
package com.raltetix.mobizen.gametalk.team;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class TeamMainAdapter$MyTeamHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeamMainAdapter.MyTeamHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.btn_create);
    target.btn_create = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.iv_cover);
    target.iv_cover = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.iv_emblem);
    target.iv_emblem = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.tv_name);
    target.tv_name = (TextView) view;
    view = finder.findOptionalView(source, R.id.iv_team_chat);
    target.iv_team_chat = (ImageView) view;
  }

  /**
   * Nulls every field so the holder stops referring to views of a layout it no longer shows.
   */
  public static void reset(TeamMainAdapter.MyTeamHolder target) {
    target.btn_create = null;
    target.iv_cover = null;
    target.iv_emblem = null;
    target.tv_name = null;
    target.iv_team_chat = null;
  }
}
