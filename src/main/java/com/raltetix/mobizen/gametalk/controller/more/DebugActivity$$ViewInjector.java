/*
 * Connects the debug layout to its activity. inject stores the edit field and the text view in the
 * target and gives each of the six debug buttons a click listener that calls the matching
 * onDebugButton method. reset clears only the two fields.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class DebugActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.DebugActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_debug, "field 'et_debug'");
    target.et_debug = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tv_debug, "field 'tv_debug'");
    target.tv_debug = (android.widget.TextView) view;
    // The buttons are looked up only to attach listeners and are kept in no field; each id is
    // required, so the layout must contain all six.
    view = finder.findRequiredView(source, R.id.debug_btn_1, "method 'onDebugButton1'");
    // Each listener ignores the clicked view and forwards straight to the target method, which is
    // why those methods cannot be private.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDebugButton1();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_btn_2, "method 'onDebugButton2'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDebugButton2();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_btn_3, "method 'onDebugButton3'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDebugButton3();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_btn_4, "method 'onDebugButton4'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDebugButton4();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_btn_5, "method 'onDebugButton5'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDebugButton5();
        }
      });
    view = finder.findRequiredView(source, R.id.debug_btn_6, "method 'onDebugButton6'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDebugButton6();
        }
      });
  }

  /**
   * Listeners set by inject stay on the views; only the two field references are dropped.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.more.DebugActivity target) {
    target.et_debug = null;
    target.tv_debug = null;
  }
}
