/*
 * Binds the four view fields of DisplayFilterSettingActivity to views found in the given source by
 * resource id, and sends clicks on the add-language row to onClickSelectLanguage; reset clears the
 * same fields.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class DisplayFilterSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.DisplayFilterSettingActivity target, Object source) {
    View view;
    // The quoted text names the field for the error that findRequiredView reports when the id is
    // absent from the source.
    view = finder.findRequiredView(source, R.id.rg_filter_country, "field 'rg_country'");
    target.rg_country = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rg_filter_feed, "field 'rg_feed'");
    target.rg_feed = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.cb_filter_add_language, "field 'cb_filter_add_language'");
    target.cb_filter_add_language = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.ll_add_language, "field 'll_add_language' and method 'onClickSelectLanguage'");
    target.ll_add_language = (LinearLayout) view;
    // The listener holds the final target, so a click on the row calls back into that activity
    // instance.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClickSelectLanguage();
        }
      });
  }

  /**
   * Nulls the same four fields that inject set, so the activity no longer holds references to
   * those views.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.more.DisplayFilterSettingActivity target) {
    target.rg_country = null;
    target.rg_feed = null;
    target.cb_filter_add_language = null;
    target.ll_add_language = null;
  }
}
