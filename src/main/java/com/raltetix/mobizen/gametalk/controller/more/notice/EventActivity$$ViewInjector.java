/*
 * Looks up the pager in the given source and stores it in EventActivity's pager field, failing if
 * it is missing. reset drops that reference.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class EventActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EventActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  public static void reset(EventActivity target) {
    target.pager = null;
  }
}
