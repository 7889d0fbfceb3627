/*
 * Wires the tutorial dialog's done view so that a click calls onClickOk on the target. No field is
 * stored, which is why reset has nothing to clear.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class VideoEditorActivity$TutorialVideoEditor$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoEditorActivity.TutorialVideoEditor target, Object source) {
    View view;
    // The view is required: if the id is absent, the finder fails and names the onClickOk method.
    view = finder.findRequiredView(source, R.id.tv_done, "method 'onClickOk'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickOk();
        }
      });
  }

  public static void reset(VideoEditorActivity.TutorialVideoEditor target) {
  }
}
