/*
 * Binds NoticeActivity's pager. inject looks up R.id.pager through the ButterKnife Finder as a
 * required view and stores it in the pager field; reset sets that field back to null.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class NoticeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.notice.NoticeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.more.notice.NoticeActivity target) {
    target.pager = null;
  }
}
