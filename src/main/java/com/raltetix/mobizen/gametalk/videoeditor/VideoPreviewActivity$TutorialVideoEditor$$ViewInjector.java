/*
 * Connects the tutorial dialog's done view to its onClickOk method: inject finds the required
 * tv_done view and installs a click listener that forwards every click while ignoring the clicked
 * view, and reset has no fields to clear.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class VideoPreviewActivity$TutorialVideoEditor$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoPreviewActivity.TutorialVideoEditor target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_done, "method 'onClickOk'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickOk();
        }
      });
  }

  public static void reset(VideoPreviewActivity.TutorialVideoEditor target) {
  }
}
