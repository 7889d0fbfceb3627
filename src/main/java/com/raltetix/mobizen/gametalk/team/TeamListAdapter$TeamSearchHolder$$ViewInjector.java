/*
 * Binds the six views of a team search row to TeamListAdapter.TeamSearchHolder and clears them
 * again. inject resolves each id through findRequiredView and casts it to AsyncImageView or
 * TextView, and reset sets the same six fields to null.
 */
package com.raltetix.mobizen.gametalk.team;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class TeamListAdapter$TeamSearchHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeamListAdapter.TeamSearchHolder target, Object source) {
    View view;
    // Each of these ids must exist in the layout the search holder is built from. A view of
    // another widget type shows up as a ClassCastException at the cast.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
    target.iv_cover = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_emblem, "field 'iv_emblem'");
    target.iv_emblem = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_post, "field 'tv_post'");
    target.tv_post = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tv_user'");
    target.tv_user = (TextView) view;
  }

  public static void reset(TeamListAdapter.TeamSearchHolder target) {
    target.iv_cover = null;
    target.iv_emblem = null;
    target.tv_name = null;
    target.tv_desc = null;
    target.tv_post = null;
    target.tv_user = null;
  }
}
