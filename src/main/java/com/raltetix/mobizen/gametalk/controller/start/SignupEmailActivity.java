/*
 * Collects an email and password for a new email account, validates them, and asks the server to
 * check the new user. Each field is checked when it loses focus, and all three are checked again
 * on register. Register then either shows a dialog naming the first failing rule or sends the
 * request behind a progress indicator. The reply arrives as a SignupEvent in onEvent, which opens
 * ProfileEditActivity on success or shows the server's message on failure. When the device has an
 * account email, tapping the email field opens a picker, and the choice decides whether the field
 * is typed by hand.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceAccountDialog;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.SignupEvent;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;

public class SignupEmailActivity extends BaseActivity implements DeviceAccountDialog.OnSelectAccountEmailListener {

	/**
	 * Results of the latest check of each field; onClickRegist reads them to choose which error to
	 * show.
	 */
	private boolean emailValid = false;
	private boolean passwordValid = false;
	private boolean confirmPasswordValid = false;
	/**
	 * True when the email is typed by hand; false makes a tap on the email field open the account
	 * picker instead.
	 */
	private boolean setInputEmail = false;
	private DeviceAccountDialog deviceAccountDialog;

	@InjectView(R.id.et_email_input)
	EditText et_email;
	@InjectView(R.id.et_password_input)
	EditText et_password;
	@InjectView(R.id.et_confirm_password_input)
	EditText et_confirm_password;
	@InjectView(R.id.iv_email_alert)
	ImageView iv_email_alert;
	@InjectView(R.id.iv_password_alert)
	ImageView iv_password_alert;
	@InjectView(R.id.iv_confirm_password_alert)
	ImageView iv_confirm_password_alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameDuckTracker.getInstance().screen(R.string.ga_screen_signup_email);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_signup_email);
	}

	@Override
	protected void initViews() {
		// With no device account email there is nothing to pick, so the field starts in typing
		// mode.
		if (AccountHelper.getDeviceAccountEmail(this).isEmpty()) {
			setInputEmail = true;
		}

		et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					validEmail();
				}
			}
		});

		et_email.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming the touch-up keeps the field from handling the tap itself, so the
				// picker opens in place of the keyboard.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!setInputEmail) {
						showEmailDialog();
						return true;
					}
				}
				return false;
			}
		});

		et_password.setHint(R.string.hint_regist_password);
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					validPassword();
				}
			}
		});

		et_confirm_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					validConfirmPassword();
				}
			}
		});
		// Pressing Done on the last field acts exactly like the register button.
		et_confirm_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onClickRegist();
					return true;
				}
				return false;
			}
		});
	}

	// ------------------------------------------------------------
	// 이메일 선택
	private void showEmailDialog() {
		// The dialog and its arguments are built once, then reused on later taps.
		if (deviceAccountDialog == null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.login_email_select_title));
            bundle.putString("ok_button", getString(R.string.action_confirm));
            bundle.putString("cancel_button", getString(R.string.action_cancel));

			deviceAccountDialog = new DeviceAccountDialog();
            deviceAccountDialog.setArguments(bundle);
			deviceAccountDialog.setSelectAccountEmailListener(this);
		}

		// Dismissing a dialog that is still added avoids adding the same fragment twice when show
		// runs below.
		if (deviceAccountDialog.isAdded()) {
			deviceAccountDialog.dismiss();
		}

		if (!deviceAccountDialog.isVisible()) {
			deviceAccountDialog.show(getSupportFragmentManager(), DeviceAccountDialog.class.getName());
		}
	}

	// ------------------------------------------------------------
	// valid
	private void validEmail() {
		// The view fields are null before injection and after reset; each check then leaves its
		// flag unchanged.
		if (et_email != null) {
			if (StringUtils.isEmail(et_email.getText().toString()))
				emailValid = true;
			else
				emailValid = false;
			setVaildImage(iv_email_alert, emailValid);
		}
	}

	private void validPassword() {
		if (et_password != null) {
			if (StringUtils.passwordValidate(et_password.getText().toString()))
				passwordValid = true;
			else
				passwordValid = false;
			setVaildImage(iv_password_alert, passwordValid);
		}
	}

	private void validConfirmPassword() {
		// Valid only when the confirmation equals the password and also passes the password rule.
		// For example, two identical strings that passwordValidate rejects still give false.
		if (et_confirm_password != null && et_password != null) {
			String _password = et_password.getText().toString();
			String _confirm_password = et_confirm_password.getText().toString();
			if (!_password.equals(_confirm_password))
				confirmPasswordValid = false;
			else {
				if (!StringUtils.passwordValidate(_confirm_password))
					confirmPasswordValid = false;
				else
					confirmPasswordValid = true;
			}
			setVaildImage(iv_confirm_password_alert, confirmPasswordValid);
		}
	}

	private void setVaildImage(ImageView target, boolean isValid) {
		target.setImageResource(
				isValid ? R.drawable.img_joinus_check_ok : R.drawable.img_joinus_check_error
		);
	}

	/**
	 * Every check reruns on each call, so the current text of each field is validated.
	 */
	private boolean isValid() {
		validEmail();
		validPassword();
		validConfirmPassword();
		return emailValid && passwordValid && confirmPasswordValid;
	}

	// ------------------------------------------------------------
	// action
	@OnClick(R.id.iv_email_dialog)
	void onClickEmailDialog() {
		// With no device email the icon instead focuses the email field and shows the keyboard 200
		// ms later, after the focus request.
		if (AccountHelper.getDeviceAccountEmail(SignupEmailActivity.this).isEmpty()) {
			Toast.makeText(SignupEmailActivity.this, R.string.login_email_account_empty, Toast.LENGTH_SHORT).show();
			et_email.requestFocus();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DisplayUtils.showKeyboard(SignupEmailActivity.this);
				}
			}, 200L);
		} else {
			showEmailDialog();
		}
	}

	@OnClick(R.id.btn_regist)
	void onClickRegist() {
		if (isValid()) {
			// The progress indicator stays up until onEvent receives this screen's reply.
			showProgress(-1);
			String _email = et_email.getText().toString();
			String _password = et_password.getText().toString();
			String _password_confirm = et_confirm_password.getText().toString();
			requestSignup(_email, _password, _password_confirm);
		} else {
			String alert = "";
			// Only the first failing rule is reported, checked in the order email, password,
			// confirmation.
			if (!emailValid) {
				alert = getString(R.string.signup_valid_email_err);
			} else if (!passwordValid) {
				// A password shorter than 8 characters gets the too-short message; a longer one
				// that still fails gets the general rule message. For example, a 6-character
				// password shows the short message.
				if (et_password.getText().toString().length() < 8) {
					alert = getString(R.string.signup_valid_password_shot_err);
				} else {
					alert = getString(R.string.signup_valid_password_err);
				}
			} else if (!confirmPasswordValid) {
				alert = getString(R.string.signup_valid_confirm_err);
			}

            GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
			builder.setTitle(R.string.label_notification);
			builder.setMessage(alert);
            builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
			builder.create().show();
		}
	}

	// ------------------------------------------------------------
	// signup request
	private void requestSignup(String email, String password, String confirmPassword) {
		SignupEvent event = new SignupEvent();
		// onEvent checks this tag with isMine to pick out the reply to this request.
		event.tag = SignupEmailActivity.class.getName();
		Requestor.check_new_user(email, password, confirmPassword, event);
	}

	/**
	 * Replies with another tag are ignored entirely, including the progress indicator.
	 */
	public void onEvent(SignupEvent event) {
		if (event.isMine(SignupEmailActivity.class.getName())) {
			dismissProgress();

			// A null response counts as a failure.
			if (event.response != null && event.response.is_success()) {
				// 회원가입 성공 이동
				moveToSignup();

			} else {
                GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
                builder.setTitle(R.string.label_notification);
				// Without a non-empty server message, the dialog shows only the title and a
				// confirm button.
				if (event.response != null && event.response.response_message != null && event.response.response_message.length() > 0) {
					// For response code 2027 the dialog also offers to resend the authentication
					// email to the address in the email field.
					if (event.response != null && "2027".equals(event.response.response_code)) {
						builder.setMessage(event.response.response_message);
                        builder.setPositiveButton(R.string.action_send_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestSendEmail();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every failure dialog moves focus back to the password field when
                                // closed with its confirm button.
                                et_password.requestFocus();
                                dialog.dismiss();
                            }
                        });
					} else {
						builder.setMessage(event.response.response_message);
                        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                et_password.requestFocus();
                                dialog.dismiss();
                            }
                        });
					}
				} else {
					builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_password.requestFocus();
							dialog.dismiss();
						}
					});
				}
				GameDuckDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	private void requestSendEmail() {
		// Uses the email field's current text, which may have been edited since the sign-up
		// request was sent.
		Requestor.send_auth_email(et_email.getText().toString(), new APIEvent());
	}

	private void moveToSignup() {
		// The confirmation field is sent as the password; at request time isValid had required it
		// to equal the password field.
		Intent intent = new Intent(SignupEmailActivity.this, ProfileEditActivity.class);
		intent.putExtra("gameduck:email", et_email.getText().toString());
		intent.putExtra("gameduck:password", et_confirm_password.getText().toString());
		intent.putExtra("gameduck:account_type", AccountHelper.ACCOUNT_TYPE_EMAIL);
		startActivity(intent);
	}

	// ------------------------------------------------------------
	// listener

	@Override
	public void onSelected(String account) {
		// The value "-1" from the picker means the user chose to type an address, so the field is
		// cleared and typing mode turns on. Any other value is an account email that fills the
		// field and turns typing mode off, so later taps reopen the picker.
		if ("-1".equals(account)) {
			setInputEmail = true;
			et_email.setText("");
			et_email.requestFocus();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DisplayUtils.showKeyboard(SignupEmailActivity.this);
				}
			}, 200L);
		} else {
			setInputEmail = false;
			et_email.setText(account);
		}
	}
}
