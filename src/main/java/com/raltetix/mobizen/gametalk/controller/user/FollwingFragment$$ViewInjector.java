/*
 * Binds the four views of FollwingFragment's layout to its fields by resource id, and clears them
 * again. inject must run after the layout exists, and reset drops the references once the views
 * are gone.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class FollwingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.user.FollwingFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted field name labels
    // that failure.
    view = finder.findRequiredView(source, R.id.rg_toggle, "field 'rg_toggle'");
    target.rg_toggle = (android.widget.RadioGroup) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.btn_game, "field 'btn_game'");
    target.btn_game = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_user, "field 'btn_user'");
    target.btn_user = (android.widget.RadioButton) view;
  }

  /**
   * Nulling each field lets the destroyed view hierarchy be released while the fragment object
   * lives on.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.user.FollwingFragment target) {
    target.rg_toggle = null;
    target.pager = null;
    target.btn_game = null;
    target.btn_user = null;
  }
}
