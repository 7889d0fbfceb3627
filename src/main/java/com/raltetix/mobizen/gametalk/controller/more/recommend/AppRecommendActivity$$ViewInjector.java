/*
 * Binds the view with id tv_kakaotalk in the given source and makes its clicks call onKakaoTalk on
 * the target; reset has nothing to clear because no view is kept in a field.
 */
package com.raltetix.mobizen.gametalk.controller.more.recommend;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class AppRecommendActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppRecommendActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_kakaotalk, "method 'onKakaoTalk'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onKakaoTalk();
        }
      });
  }

  public static void reset(AppRecommendActivity target) {
  }
}
