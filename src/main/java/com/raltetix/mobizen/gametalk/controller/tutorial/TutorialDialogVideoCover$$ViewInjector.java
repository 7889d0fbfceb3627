/*
 * Binds TutorialDialogVideoCover. The required ll_ok view gets a click listener that calls
 * target.onClickOk. No field is stored, so reset has nothing to clear.
 */
package com.raltetix.mobizen.gametalk.controller.tutorial;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class TutorialDialogVideoCover$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TutorialDialogVideoCover target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_ok, "method 'onClickOk'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View p0) {
        target.onClickOk();
      }
    });
  }

  public static void reset(TutorialDialogVideoCover target) {
  }
}
