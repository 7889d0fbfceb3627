/*
 * Binds BroadcastPager's three child views by resource id: the pager container, the ViewPager and
 * the circle page indicator. The finder fails if any of them is missing. reset clears all three so
 * the layout keeps no stale child references.
 */
package com.raltetix.mobizen.gametalk.view.broadcast;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.CirclePageIndicator;
import com.raltetix.mobizen.gametalk.view.common.PagerContainer;

public class BroadcastPager$$ViewInjector {
  /**
   * source is where the finder searches, and the casts require each id to map to a view of that
   * class.
   */
  public static void inject(ButterKnife.Finder finder, final BroadcastPager target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_container, "field 'pager_container'");
    target.pager_container = (PagerContainer) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.page_indicator, "field 'page_indicator'");
    target.page_indicator = (CirclePageIndicator) view;
  }

  public static void reset(BroadcastPager target) {
    target.pager_container = null;
    target.pager = null;
    target.page_indicator = null;
  }
}
