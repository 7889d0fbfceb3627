/*
 * Fills and clears the single optional view of a MainHeaderViewHolder. inject stores the
 * ll_settings lookup, or null if the layout has no such id, and reset sets it back to null.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

// ButterKnife finds this class by its name
public class UserYoutubeHeaderAdapter$MainHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, UserYoutubeHeaderAdapter.MainHeaderViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ll_settings);
    target.ll_settings = (LinearLayout) view;
  }

  public static void reset(UserYoutubeHeaderAdapter.MainHeaderViewHolder target) {
    target.ll_settings = null;
  }
}
