/*
 * Binds the base select dialog's views first, then the select-all checkbox of
 * LanguageSelectDialogFragment, and wires its cancel and OK buttons to onClickCancel and
 * onClickOk; reset clears the views in the same order.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.BaseSelectDialog$$ViewInjector;
import com.raltetix.gameduck.R;

public class LanguageSelectDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.LanguageSelectDialogFragment target, Object source) {
    // The base class's views are bound before the subclass's own ones, so inherited fields are set
    // first.
    BaseSelectDialog$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.cb_all_select, "field 'cb_all_select'");
    target.cb_all_select = (CheckBox) view;
    // The button views are not stored in fields; only click listeners are attached to them.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickOk();
        }
      });
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.more.LanguageSelectDialogFragment target) {
    // The base reset runs first, mirroring the order used in inject.
    BaseSelectDialog$$ViewInjector.reset(target);

    target.cb_all_select = null;
  }
}
