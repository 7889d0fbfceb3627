/*
 * Binds six widgets of the account settings screen to the target's fields. inject looks each id up
 * in the given source through the finder and casts the result to the field's widget type. reset
 * clears the same fields, so the target no longer holds the views.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class AccountSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.AccountSettingActivity target, Object source) {
    View view;
    // The quoted text names the field in the error the finder reports when the id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.iv_provider, "field 'iv_provider'");
    target.iv_provider = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tv_email'");
    target.tv_email = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bt_birth, "field 'bt_birth'");
    target.bt_birth = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.bt_sex, "field 'bt_sex'");
    target.bt_sex = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.bt_region, "field 'bt_region'");
    target.bt_region = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.bt_game_category, "field 'bt_game_category'");
    target.bt_game_category = (android.widget.Button) view;
  }

  /**
   * Clears exactly the six fields that inject set; use it once the views are no longer needed.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.more.AccountSettingActivity target) {
    target.iv_provider = null;
    target.tv_email = null;
    target.bt_birth = null;
    target.bt_sex = null;
    target.bt_region = null;
    target.bt_game_category = null;
  }
}
