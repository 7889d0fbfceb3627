/*
 * Binds the egg-count label for ItemMarketFragment. inject first runs the RecyclerFragment binder
 * so the inherited views are set, then looks up tv_egg_count as optional, so the field may end up
 * null. reset clears the fields in the same parent-first order.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

/**
 * Don't modify this file
 */
public class ItemMarketFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ItemMarketFragment target, Object source) {
    RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.tv_egg_count);
    target.tv_egg_count = (TextView) view;
  }

  public static void reset(ItemMarketFragment target) {
    RecyclerFragment$$ViewInjector.reset(target);
    target.tv_egg_count = null;
  }
}
