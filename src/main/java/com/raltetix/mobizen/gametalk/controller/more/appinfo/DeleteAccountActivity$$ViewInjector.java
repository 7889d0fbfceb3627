/*
 * Binds the reason radio group and the free-text reason field of DeleteAccountActivity's layout
 * into the activity's fields through ButterKnife; reset clears both.
 */
package com.raltetix.mobizen.gametalk.controller.more.appinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class DeleteAccountActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DeleteAccountActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_reason, "field 'rg_reason'");
    target.rg_reason = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.et_reason, "field 'et_reason'");
    target.et_reason = (EditText) view;
  }

  public static void reset(DeleteAccountActivity target) {
    target.rg_reason = null;
    target.et_reason = null;
  }
}
