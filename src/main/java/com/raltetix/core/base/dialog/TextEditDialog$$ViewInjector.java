/*
 * Binds TextEditDialog's views: it fills et_text and wires the negative and positive buttons to
 * onCancel and onDone.
 */
package com.raltetix.core.base.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class TextEditDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.core.base.dialog.TextEditDialog target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the view is absent from the layout.
    view = finder.findRequiredView(source, R.id.et_text, "field 'et_text'");
    target.et_text = (EditText) view;
    view = finder.findRequiredView(source, R.id.negativeButton, "method 'onCancel'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.positiveButton, "method 'onDone'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onDone();
        }
      });
  }

  /**
   * Clears only the field reference; the click listeners stay on the buttons.
   */
  public static void reset(com.raltetix.core.base.dialog.TextEditDialog target) {
    target.et_text = null;
  }
}
