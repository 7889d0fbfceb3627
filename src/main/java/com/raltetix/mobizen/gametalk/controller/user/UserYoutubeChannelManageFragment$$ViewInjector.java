/*
 * Binds the header layout and wires the add button's click to the fragment's onClickAddYoutube,
 * after the base list fragment's bindings, and nulls the header on reset.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class UserYoutubeChannelManageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.user.UserYoutubeChannelManageFragment target, Object source) {
    RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.ll_header, "field 'll_header'");
    target.ll_header = (LinearLayout) view;
    // The add button is not kept in a field, so reset has nothing to clear for it; its listener
    // forwards every click to the target.
    view = finder.findRequiredView(source, R.id.ll_add_youtube, "method 'onClickAddYoutube'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickAddYoutube();
        }
      });
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.user.UserYoutubeChannelManageFragment target) {
    RecyclerFragment$$ViewInjector.reset(target);
    target.ll_header = null;
  }
}
