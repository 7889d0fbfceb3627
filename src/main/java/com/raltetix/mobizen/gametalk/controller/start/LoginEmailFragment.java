/*
 * Validates the e-mail and password, sends the e-mail login with an event tagged with this class's
 * name, and answers through LoginActivity's showMessage and moveToMain. It is registered on the
 * default EventBus for as long as it is attached, so it hears every LoginEvent and filters them by
 * tag and by its requesting flag. The address of the last successful login is stored and prefilled
 * the next time the form's view is created.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.LoginEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * The e-mail login form of LoginActivity, with the ways on to e-mail sign-up and the password
 * reset. It also hosts the Facebook login, whose result it hands to LoginSNSManager.
 */
public class LoginEmailFragment extends BaseFragment {

	private EditText et_email;
	private EditText et_password;
	/** EmailConfirmActivity sends replies under this tag too: only our own request is handled. */
	private boolean requesting = false;
	/**
	 * The trimmed address of the pending request, stored on success rather than whatever the field
	 * holds when the answer comes.
	 */
	private String requestEmail;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering in onAttach and unregistering in onDetach keeps events arriving while the
		// form is hidden in the button mode.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_email, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		et_email = (EditText) view.findViewById(R.id.et_login_email);
		et_password = (EditText) view.findViewById(R.id.et_login_password);

		// Prefills only a non-empty stored address; otherwise the field stays as the layout
		// defines it.
		String lastEmail = AccountHelper.getLastLoginEmail();
		if (!TextUtils.isEmpty(lastEmail)) {
			et_email.setText(lastEmail);
		}
		et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done key submits; other editor actions return false and keep their
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onClickLogin();
					return true;
				}
				return false;
			}
		});
		view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLogin();
			}
		});
		view.findViewById(R.id.tv_signup_email).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SignupEmailActivity.class));
			}
		});
		view.findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
			}
		});
	}

	void onClickLogin() {
		// The e-mail is trimmed but the password is sent as typed, spaces included.
		String email = et_email.getText().toString().trim();
		String password = et_password.getText().toString();
		// Checks run in order and stop at the first failure, focusing that field: empty e-mail,
		// malformed e-mail, empty password.
		if (email.isEmpty()) {
			Toast.makeText(appContext, R.string.login_required_email, Toast.LENGTH_SHORT).show();
			et_email.requestFocus();
			return;
		}
		if (!StringUtils.isEmail(email)) {
			Toast.makeText(appContext, R.string.login_invalid_email, Toast.LENGTH_SHORT).show();
			et_email.requestFocus();
			return;
		}
		if (password.isEmpty()) {
			Toast.makeText(appContext, R.string.login_required_password, Toast.LENGTH_SHORT).show();
			et_password.requestFocus();
			return;
		}

		LoginEvent loginEvent = new LoginEvent();
		loginEvent.tag = LoginEmailFragment.class.getName();
		loginEvent.email = email;
		// Both are set before sending, because onEvent accepts an answer only while requesting is
		// true and stores requestEmail on success.
		requesting = true;
		requestEmail = email;
		showProgress(R.string.progress_login);
		Requestor.login_email(email, password, loginEvent);
	}

	public void onEvent(LoginEvent event) {
		if (!requesting || !event.isMine(LoginEmailFragment.class.getName())) return;
		// Cleared first, so a duplicate answer for the same request is ignored.
		requesting = false;
		dismissProgress();

		if (event.response != null && event.response.is_success()) {
			JsonElement json = event.response.response_data.getAsJsonArray().get(0);
			User me = User.gson().fromJson(json, User.class);
			// 로그인 된 유저 정보 저장
			AccountHelper.putMe(me);
			AccountHelper.putLastLoginEmail(requestEmail);
			((LoginActivity) activity).moveToMain();
		} else {
			((LoginActivity) activity).showMessage(event.response != null ? event.response.response_message : null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login was started from this fragment, so its result arrives here.
		LoginSNSManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
