/*
 * Binds the marketing SwitchCompat of UserContentsSettingActivity by looking up its required id
 * and casting it into the field; reset sets that field back to null.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserContentsSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.raltetix.mobizen.gametalk.controller.more.UserContentsSettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_user_contents_marketing, "field 'switch_user_contents_marketing'");
    target.switch_user_contents_marketing = (SwitchCompat) view;
  }

  public static void reset(UserContentsSettingActivity target) {
    target.switch_user_contents_marketing = null;
  }
}
