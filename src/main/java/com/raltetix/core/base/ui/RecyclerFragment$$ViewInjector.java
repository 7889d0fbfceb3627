/*
 * Binds the fragment's two view fields to views found in source, and clears them again. The swipe
 * layout may be absent and stays null; the list view is required.
 */
package com.raltetix.core.base.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;

/**
 * A class calling findViewById() on a View for each field that has
 * the {@link butterknife.InjectView} annotation.
 */
public class RecyclerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecyclerFragment target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.swipe_layout);
    target.swipe_layout = (SwipeRefreshLayout) view;
    // The message names the field, so a layout without this view fails with a clear error instead
    // of leaving a null field.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = (ScrollDetectRecyclerView) view;
  }

  public static void reset(RecyclerFragment target) {
    target.swipe_layout = null;
    target.recycler_view = null;
  }
}
