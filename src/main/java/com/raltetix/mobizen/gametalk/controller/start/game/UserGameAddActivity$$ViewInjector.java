/*
 * Binds UserGameAddActivity's view fields. inject looks up the pager, tab strip and promotion text
 * view as required views by ID in source, casts them, and assigns them to the activity. reset
 * nulls the same three fields.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class UserGameAddActivity$$ViewInjector {
  /**
   * Each lookup is required, so the layout must contain all three IDs.
   */
  public static void inject(ButterKnife.Finder finder, final UserGameAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.pager_strip, "field 'pagerStrip'");
    target.pagerStrip = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.tv_promotion_info, "field 'promotionInfoView'");
    target.promotionInfoView = (TextView) view;
  }

  public static void reset(UserGameAddActivity target) {
    target.pager = null;
    target.pagerStrip = null;
    target.promotionInfoView = null;
  }
}
