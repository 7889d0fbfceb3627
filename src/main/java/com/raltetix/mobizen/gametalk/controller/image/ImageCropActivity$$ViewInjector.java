/*
 * Connects the crop screen's views to its activity. inject finds the crop view and stores it in
 * the activity's field, then hooks the cancel and done buttons to the activity's handlers. reset
 * clears the stored crop view.
 */
package com.raltetix.mobizen.gametalk.controller.image;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ImageCropActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.image.ImageCropActivity target, Object source) {
    View view;
    // The description string names the binding this lookup serves.
    view = finder.findRequiredView(source, R.id.iv_crop_view, "field 'imageCropView'");
    target.imageCropView = (com.raltetix.mobizen.gametalk.controller.image.ImageCropView) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    // The listener ignores the clicked view and forwards straight to the handler, so each button
    // maps to exactly one handler.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_done, "method 'onClickDone'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickDone();
        }
      });
  }

  /**
   * Only the field reference is cleared; the button listeners set in inject are left attached.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.image.ImageCropActivity target) {
    target.imageCropView = null;
  }
}
