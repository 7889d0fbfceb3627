/*
 * Binds the trade-history activity's toggle group, its two radio buttons and the ViewPager by id,
 * casting each to its field's type. reset nulls all four fields.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserEggItemTradeHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.egg.UserEggItemTradeHistoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_toggle, "field 'rg_toggle'");
    target.rg_toggle = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.btn_egg_history, "field 'btn_egg_history'");
    target.btn_egg_history = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_item_history, "field 'btn_item_history'");
    target.btn_item_history = (android.widget.RadioButton) view;
    // The view at R.id.pager must be the support-library ViewPager, or this cast fails.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.egg.UserEggItemTradeHistoryActivity target) {
    target.rg_toggle = null;
    target.btn_egg_history = null;
    target.btn_item_history = null;
    target.pager = null;
  }
}
