/*
 * Connects the password-reset screen's e-mail and nickname inputs, alert icon and info text to
 * their views, and routes clicks on the change-password button to onClickChangePassword.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ForgotPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgotPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email_input, "field 'et_email'");
    target.et_email = (EditText) view;

    view = finder.findRequiredView(source, R.id.et_nickname_input, "field 'et_nickname'");
    target.et_nickname = (EditText) view;

    view = finder.findRequiredView(source, R.id.iv_email_alert, "field 'iv_email_alert'");
    target.iv_email_alert = (ImageView) view;

    view = finder.findRequiredView(source, R.id.tv_forgot_password_info, "field 'tv_forgot_info'");
    target.tv_forgot_info = (TextView) view;

    // The button view is not stored in a field; only its listener ties it to the activity.
    view = finder.findRequiredView(source, R.id.btn_change_password, "method 'onClickChangePassword'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClickChangePassword();
        }
      });
  }

  /**
   * Only the four fields are cleared; the click listener set in inject stays on the button.
   */
  public static void reset(ForgotPasswordActivity target) {
    target.et_email = null;
    target.et_nickname = null;
    target.iv_email_alert = null;
    target.tv_forgot_info = null;
  }
}
