/*
 * Binds the report dialog's title, reason group and text field to a ReportDialogFragment, and
 * routes its cancel and report buttons to the fragment's click methods. reset nulls the three view
 * fields.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ReportDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.post.ReportDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.rg_report, "field 'rg_report'");
    target.rg_report = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.et_report, "field 'et_report'");
    target.et_report = (EditText) view;
    // Both buttons are required ids that are wired only for clicks, without a field.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_report, "method 'onClickReport'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickReport();
        }
      });
  }

  /**
   * Only the three view fields are cleared, and the button listeners are left in place.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.post.ReportDialogFragment target) {
    target.tv_title = null;
    target.rg_report = null;
    target.et_report = null;
  }
}
