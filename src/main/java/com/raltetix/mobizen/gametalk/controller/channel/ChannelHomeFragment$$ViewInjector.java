/*
 * Looks up the pager and the tab strip as required views and casts them into the fragment's
 * fields; lookup fails if either is missing from the layout. reset sets both fields back to null.
 * The fields are package-private in the fragment so this same-package class can assign them.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChannelHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.channel.ChannelHomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.tab_pager, "field 'slidingTabLayout'");
    target.slidingTabLayout = (com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.channel.ChannelHomeFragment target) {
    target.pager = null;
    target.slidingTabLayout = null;
  }
}
