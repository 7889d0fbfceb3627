/*
 * Binds EventNoticeActivity's views. inject looks up R.id.pager and R.id.pager_strip through the
 * ButterKnife Finder as required views and casts them into the pager and pager_strip fields; reset
 * sets both fields back to null.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class EventNoticeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.notice.EventNoticeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.pager_strip, "field 'pager_strip'");
    target.pager_strip = (SlidingTabLayout) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.more.notice.EventNoticeActivity target) {
    target.pager = null;
    target.pager_strip = null;
  }
}
