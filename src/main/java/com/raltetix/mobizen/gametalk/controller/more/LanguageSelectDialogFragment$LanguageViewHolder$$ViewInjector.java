/*
 * Binds each language row holder's checkbox field to the view with id cb_item, and reset clears it
 * again.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class LanguageSelectDialogFragment$LanguageViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.LanguageSelectDialogFragment.LanguageViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_item, "field 'checkBox'");
    target.checkBox = (CheckBox) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.more.LanguageSelectDialogFragment.LanguageViewHolder target) {
    target.checkBox = null;
  }
}
