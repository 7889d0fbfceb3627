/*
 * Binds UserEggAlbaMainActivity's two view fields with ButterKnife: inject looks up recycler_view
 * and rl_egg_alba_header by id in source and casts them, with findRequiredView failing if either
 * view is absent. reset nulls both fields so the activity no longer holds those views.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;

public class UserEggAlbaMainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserEggAlbaMainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = (ScrollDetectRecyclerView) view;
    view = finder.findRequiredView(source, R.id.rl_egg_alba_header, "field 'rl_egg_alba_header'");
    target.rl_egg_alba_header = (RelativeLayout) view;
  }

  public static void reset(UserEggAlbaMainActivity target) {
    target.recycler_view = null;
    target.rl_egg_alba_header = null;
  }
}
