/*
 * Binds the dialog's cancel and OK buttons after the base dialog's own bindings. Each button is
 * looked up as a required view and given a click listener that calls the matching handler on the
 * target. reset only undoes the base bindings, since no fields are assigned here.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.BaseSelectDialog$$ViewInjector;
import com.raltetix.gameduck.R;

public class ChannelGameSelectDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.channel.ChannelGameSelectDialog target, Object source) {
    BaseSelectDialog$$ViewInjector.inject(finder, target, source);
    View view;
    // The description string is what findRequiredView reports if the view is absent from the
    // layout.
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

  public static void reset(com.raltetix.mobizen.gametalk.controller.channel.ChannelGameSelectDialog target) {
    BaseSelectDialog$$ViewInjector.reset(target);
  }
}
