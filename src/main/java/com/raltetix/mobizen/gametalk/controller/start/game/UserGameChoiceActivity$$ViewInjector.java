/*
 * Binds three required views of the activity: inject looks each id up in the source through the
 * finder and casts it into pager, pagerStrip and promotionInfoView, in that order. reset nulls the
 * same three fields, dropping the references inject set.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class UserGameChoiceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserGameChoiceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.pager_strip, "field 'pagerStrip'");
    target.pagerStrip = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.tv_promotion_info, "field 'promotionInfoView'");
    target.promotionInfoView = (TextView) view;
  }

  public static void reset(UserGameChoiceActivity target) {
    target.pager = null;
    target.pagerStrip = null;
    target.promotionInfoView = null;
  }
}
