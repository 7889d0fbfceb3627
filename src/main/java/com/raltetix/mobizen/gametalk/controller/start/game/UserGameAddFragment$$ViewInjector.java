/*
 * Binds the fragment's required recycler view: inject looks up R.id.recycler_view in the source
 * and casts it into the recycler_view field, and reset sets that field back to null.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;

public class UserGameAddFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserGameAddFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = (ScrollDetectRecyclerView) view;
  }

  public static void reset(UserGameAddFragment target) {
    target.recycler_view = null;
  }
}
