/*
 * Binds the views of SignupEmailActivity to its fields and wires two click handlers, looking each
 * view up by id in source through the ButterKnife finder. inject fills the three EditText and
 * three ImageView fields. It also makes the email dialog icon call onClickEmailDialog and the
 * register button call onClickRegist. reset sets those six fields back to null. The text passed
 * with each id names the field or method being bound, for the error raised when a required view is
 * missing.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class SignupEmailActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SignupEmailActivity target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent from source, so
        // every field set here is non-null after inject returns.
        view = finder.findRequiredView(source, R.id.et_email_input, "field 'et_email'");
        target.et_email = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_password_input, "field 'et_password'");
        target.et_password = (EditText) view;
        view = finder.findRequiredView(source, R.id.et_confirm_password_input, "field 'et_confirm_password'");
        target.et_confirm_password = (EditText) view;
        view = finder.findRequiredView(source, R.id.iv_email_alert, "field 'iv_email_alert'");
        target.iv_email_alert = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_password_alert, "field 'iv_password_alert'");
        target.iv_password_alert = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_confirm_password_alert, "field 'iv_confirm_password_alert'");
        target.iv_confirm_password_alert = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_email_dialog, "method 'onClickEmailDialog'");
        // The click listeners capture target, which is why the parameter is final.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClickEmailDialog();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_regist, "method 'onClickRegist'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.onClickRegist();
                    }
                });
    }

    /**
     * Only the fields are cleared; the click listeners that inject set on the views stay attached.
     */
    public static void reset(SignupEmailActivity target) {
        target.et_email = null;
        target.et_password = null;
        target.et_confirm_password = null;
        target.iv_email_alert = null;
        target.iv_password_alert = null;
        target.iv_confirm_password_alert = null;
    }
}
