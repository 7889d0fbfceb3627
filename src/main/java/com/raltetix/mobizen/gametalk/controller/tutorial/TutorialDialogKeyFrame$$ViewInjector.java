/*
 * Binds TutorialDialogKeyFrame. inject looks up the required vp_tutorial view in source and
 * assigns it to the target's field, and reset clears that field back to null.
 */
package com.raltetix.mobizen.gametalk.controller.tutorial;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class TutorialDialogKeyFrame$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TutorialDialogKeyFrame target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_tutorial, "field 'vp_tutorial'");
    target.vp_tutorial = (TutorialViewPager) view;
  }

  public static void reset(TutorialDialogKeyFrame target) {
    target.vp_tutorial = null;
  }
}
