/*
 * Binds the two optional views of UserYoutubeFragment after RecyclerFragment's injector has bound
 * the base views, and reset clears the base views first and then these two fields. Because
 * findOptionalView is used, either field can be left null when the inflated layout has no view
 * with that id.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class UserYoutubeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.user.UserYoutubeFragment target, Object source) {
    RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.ll_thumbnail);
    target.ll_thumbnail = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.iv_youtube_plus);
    target.iv_youtube_plus = (ImageView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.user.UserYoutubeFragment target) {
    RecyclerFragment$$ViewInjector.reset(target);
    target.ll_thumbnail = null;
    target.iv_youtube_plus = null;
  }
}
