/*
 * Binds the intro screen's views. inject looks up the pager and dot container by id in the given
 * source, stores them on the target, and routes start-button clicks to onAppStart. reset clears
 * the two stored view fields.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

@SuppressWarnings("all")
public class IntroActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.start.IntroActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_intro, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.fl_dot_layout, "field 'mDotLayout'");
    target.mDotLayout = (FrameLayout) view;
    // The button is not kept in a field. Only its listener holds the target, which is why reset
    // leaves it alone.
    view = finder.findRequiredView(source, R.id.btn_intro_start, "method 'onAppStart'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onAppStart();
        }
      });
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.start.IntroActivity target) {
    target.mViewPager = null;
    target.mDotLayout = null;
  }
}
