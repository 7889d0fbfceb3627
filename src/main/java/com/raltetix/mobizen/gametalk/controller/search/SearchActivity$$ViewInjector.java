/*
 * Binds SearchActivity's view fields: inject looks up the required pager and pager_strip views in
 * source by id and casts them onto target, and reset sets both fields back to null.
 */
package com.raltetix.mobizen.gametalk.controller.search;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class SearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.search.SearchActivity target, Object source) {
    View view;
    // The string names the field in the error ButterKnife reports when the view is missing.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.pager_strip, "field 'pager_strip'");
    target.pager_strip = (SlidingTabLayout) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.search.SearchActivity target) {
    target.pager = null;
    target.pager_strip = null;
  }
}
