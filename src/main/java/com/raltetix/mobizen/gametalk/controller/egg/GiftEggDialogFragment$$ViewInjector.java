/*
 * Copies the gift-egg dialog's views found in source into the fragment's fields and connects the
 * confirm and cancel buttons to the fragment's click methods; reset clears the fields again. An
 * optional lookup leaves its field null when the view is absent, while the two button lookups are
 * required.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class GiftEggDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.tv_egg_count);
    target.tv_egg_count = (TextView) view;
    view = finder.findOptionalView(source, R.id.iv_egggift);
    target.iv_egggift = (ImageView) view;
    view = finder.findOptionalView(source, R.id.btn_minus);
    target.btn_minus = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_gift_egg_count);
    target.tv_gift_egg_count = (TextView) view;
    view = finder.findOptionalView(source, R.id.btn_plus);
    target.btn_plus = (ImageView) view;
    // A required lookup; the text names the method that needs this view, for the error raised if
    // the view is missing.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onClickConfirm'");
    target.btn_confirm = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickConfirm();
        }
      });
    view = finder.findOptionalView(source, R.id.sb_count);
    target.sb_count = (SeekBar) view;
    // The cancel button only gets a listener and is stored in no field, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClickCancel();
        }
      });
  }
  public static void reset(com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment target) {
    target.tv_egg_count = null;
    target.iv_egggift = null;
    target.btn_minus = null;
    target.tv_gift_egg_count = null;
    target.btn_plus = null;
    target.btn_confirm = null;
    target.sb_count = null;
  }
}
