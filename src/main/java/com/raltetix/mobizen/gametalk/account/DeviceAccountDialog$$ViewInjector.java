/*
 * Wires DeviceAccountDialog's views. It first lets the BaseSelectDialog injector bind the
 * inherited views, then attaches click listeners that route btn_cancel to onClickCancel and btn_ok
 * to onClickOk.
 */
package com.raltetix.mobizen.gametalk.account;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.BaseSelectDialog$$ViewInjector;
import com.raltetix.gameduck.R;

public class DeviceAccountDialog$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.account.DeviceAccountDialog target, Object source) {
        com.raltetix.core.base.ui.BaseSelectDialog$$ViewInjector.inject(finder, target, source);
        View view;
        // findRequiredView fails with this description if the layout lacks the view.
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View view) {
                        target.onClickCancel();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View view) {
                        target.onClickOk();
                    }
                });
    }

    /**
     * Only the inherited bindings need resetting, since this class attaches listeners and binds no
     * fields.
     */
    public static void reset(com.raltetix.mobizen.gametalk.account.DeviceAccountDialog target) {
        com.raltetix.core.base.ui.BaseSelectDialog$$ViewInjector.reset(target);
    }
}
