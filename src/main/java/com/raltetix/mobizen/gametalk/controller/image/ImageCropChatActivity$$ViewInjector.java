/*
 * Binds the crop screen's views to the activity given as target. It looks up the crop view and the
 * cancel and done buttons in the source, using required lookups for all three. It stores the crop
 * view in the activity's field and sends each button's clicks to the matching activity method.
 */
package com.raltetix.mobizen.gametalk.controller.image;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ImageCropChatActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.image.ImageCropChatActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_crop_view, "field 'imageCropView'");
    target.imageCropView = (com.raltetix.mobizen.gametalk.controller.image.ImageCropView) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_done, "method 'onClickDone'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickDone();
        }
      });
  }

  /**
   * Only the crop view field is cleared here; the click listeners that inject set stay on the
   * buttons.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.image.ImageCropChatActivity target) {
    target.imageCropView = null;
  }
}
