/*
 * Binds the four views of a UserEggHistoryVHolder row and releases them again: inject looks each
 * view up by id in the source and casts it to the field's type, and reset sets the same fields
 * back to null.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class UserEggTradeHistoryFragment$UserEggHistoryVHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserEggTradeHistoryFragment.UserEggHistoryVHolder target, Object source) {
    View view;
    // The thumbnail lookup is optional, so the field stays null when the layout lacks that id. The
    // three text views are required, and a missing one fails the lookup with the quoted field
    // name.
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_history_value, "field 'tv_egg_history_value'");
    target.tv_egg_history_value = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_date, "field 'tv_egg_date'");
    target.tv_egg_date = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_title, "field 'tv_egg_title'");
    target.tv_egg_title = (TextView) view;
  }

  public static void reset(UserEggTradeHistoryFragment.UserEggHistoryVHolder target) {
    target.iv_thumb = null;
    target.tv_egg_history_value = null;
    target.tv_egg_date = null;
    target.tv_egg_title = null;
  }
}
