/*
 * Binds the channel select dialog's cancel and OK buttons to its click methods, after first
 * applying the base select dialog's bindings.
 */
package com.raltetix.mobizen.gametalk.common;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.BaseSelectDialog$$ViewInjector;
import com.raltetix.gameduck.R;

public class ChannelSelectDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelSelectDialog target, Object source) {
    BaseSelectDialog$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails if the id is absent, and this text names the bound method in that
    // error.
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

  public static void reset(ChannelSelectDialog target) {
    // The click listeners set here hold no fields to unbind, so only the base bindings are reset.
    BaseSelectDialog$$ViewInjector.reset(target);
  }
}
