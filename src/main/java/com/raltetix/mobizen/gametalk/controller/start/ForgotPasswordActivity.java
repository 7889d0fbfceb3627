/*
 * Lets a user request a new password by entering an e-mail address and nickname. The e-mail is
 * checked when its field loses focus and again on each submit, and an icon is set to OK or error.
 * Only a well-formed address lets onClickChangePassword send the request, with a progress
 * indicator shown until onEvent gets the tagged reply. onEvent then shows a notice with the
 * success message, or the server's message on failure, and returns focus to the e-mail field when
 * the notice is closed or cancelled. An underlined keyword in the info text opens a support
 * e-mail.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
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
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.ChangePasswordEvent;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ForgotPasswordActivity extends BaseActivity {

	@InjectView(R.id.et_email_input)
	EditText et_email;
	@InjectView(R.id.et_nickname_input)
	EditText et_nickname;
	@InjectView(R.id.iv_email_alert)
	ImageView iv_email_alert;
	@InjectView(R.id.tv_forgot_password_info)
	TextView tv_forgot_info;

	private boolean emailValid = false;

	@Override
	protected int getScreenNameResId() {
		return R.string.ga_screen_login_email_find_password;
	}
	
	@Override
	protected void setContent() {
		setContentView(R.layout.activity_forgot_password);
	}

	@Override
	protected void initViews() {
		setLinkText();

		// Checking on focus loss gives feedback before submit; typing alone does not update the
		// icon.
		et_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (! hasFocus) validEmail();
			}
		});

		et_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Done on the keyboard in the nickname field submits like the button; other
				// actions are passed on unhandled.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onClickChangePassword();
					handled = true;
				}
				return handled;
			}
		});
	}
	
	public void setLinkText(){
		tv_forgot_info.setMovementMethod(LinkMovementMethod.getInstance());
		String allstr = getString(R.string.label_forgot_password_info);
		SpannableStringBuilder ssb = new SpannableStringBuilder(allstr);
		
		List<String> substr = new ArrayList<String>();
		substr.add(getString(R.string.label_forgot_password_info_keyword));
		
		for (String s : substr) {
			// If the keyword is missing from the sentence, the method returns early and the view
			// keeps its layout text without the link.
			int start = allstr.indexOf(s);
			int end = start + s.length();
			if (start == -1)
				return;

			// 문장 밑줄
			ssb.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// A click builds a support mail with the device model, the Android release and the app
			// build. It opens the mail in a mail app if one can handle the sendto intent, or else
			// shows a toast.
			ClickableSpan clickspan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					StringBuilder deviceInfoBuilder = new StringBuilder();
					deviceInfoBuilder.append("Android ").append(Build.VERSION.RELEASE);

					StringBuilder buildNumberBuilder = new StringBuilder();
					buildNumberBuilder.append(getString(R.string.app_name)).append(" ").append("1.22.0.562");
					String mailBody = getString(R.string.support_mail_content, Build.MODEL, deviceInfoBuilder, buildNumberBuilder);

					Uri uri = Uri.parse(getString(R.string.support_email));
					Intent support = new Intent(Intent.ACTION_SENDTO, uri);
					support.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject));
					support.putExtra(Intent.EXTRA_TEXT, mailBody);
					if (getPackageManager().resolveActivity(support, 0) != null) {
						startActivity(support);
					} else {
						Toast.makeText(getApplicationContext(), R.string.toast_email_client_required, Toast.LENGTH_SHORT).show();
					}
				}
			};
			ssb.setSpan(clickspan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// subSequence of the whole builder keeps the spans, so the underline and click span reach
		// the view.
		tv_forgot_info.setText(ssb.subSequence(0, ssb.length()));
	}

	private void validEmail(){
		// The null check covers calls made before views are injected.
		if(et_email != null){
			emailValid = StringUtils.isEmail(et_email.getText().toString());	
			setVaildImage(iv_email_alert, emailValid);
		}
	}
	
	private void setVaildImage(ImageView imageView, boolean isVaild){
		imageView.setImageResource(isVaild ? R.drawable.img_joinus_check_ok : R.drawable.img_joinus_check_error);
	}
	
	/**
	 * Validation reruns on every call, so the current field text is always checked.
	 */
	private boolean isValid(){
		validEmail();
		return emailValid;
	}
	
	@OnClick(R.id.btn_change_password)
	void onClickChangePassword(){
		if(isValid()){
			// The nickname is sent as entered and is not checked, so an empty value also goes to
			// the server.
			String email = et_email.getText().toString();
			String nickname = et_nickname.getText().toString();
			requestChangePassword(email, nickname);
		}
	}

	private void requestChangePassword(String email, String nickname){
		showProgress(-1);

		ChangePasswordEvent event = new ChangePasswordEvent();
		event.tag = ForgotPasswordActivity.class.getName();

		Requestor.change_password(email, nickname, event);
	}

	public void onEvent(ChangePasswordEvent event) {
		if (event.isMine(ForgotPasswordActivity.class.getName())) {
			dismissProgress();

			GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
			builder.setTitle(R.string.label_notification);

			// On failure with no server message, no message is set and the dialog shows only the
			// title.
			if (event.response != null && event.response.is_success()) {
				builder.setMessage(R.string.label_forgot_password_msg);
			} else {
				if(event.response != null && event.response.response_message != null && event.response.response_message.length() > 0){
					builder.setMessage(event.response.response_message);
				}
			}

			builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					et_email.requestFocus();
					dialog.dismiss();
				}
            });

			GameDuckDialog alert = builder.create();
			// Cancelling, as with the back key, skips the button, so focus is restored here too.
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					et_email.requestFocus();
				}
			});

			alert.show();
		}
	}
}
