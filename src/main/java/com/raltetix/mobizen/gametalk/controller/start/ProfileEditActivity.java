/*
 * Collects the profile fields and signs up in two server steps, a nickname check and then the
 * sign-up itself, chained through the directSignup flag of the check event. The account type from
 * the intent chooses between e-mail sign-up, which uses the e-mail and password extras, and
 * provider sign-up, which uses the token, secret and SNS id extras passed by LoginActivity. Both
 * requests are tagged with this class's name and answered through the onEvent methods; a failed
 * answer shows the server message in a dialog.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.NicknameCheckEvent;
import com.raltetix.mobizen.gametalk.event.api.SignupEvent;
import com.raltetix.mobizen.gametalk.model.User;

/**
 * The last sign-up step: nickname, birth year, sex and the terms. An e-mail account (type 100)
 * joins with its e-mail and password and then has to confirm the mail (EmailConfirmActivity); a
 * provider account joins with its token and enters the app.
 */
public class ProfileEditActivity extends BaseActivity {

	/**
	 * Extras of the starting intent; they are read again when the sign-up request is built and
	 * when its answer moves on.
	 */
	public static final String ARG_EMAIL = "gameduck:email";
	public static final String ARG_PASSWORD = "gameduck:password";
	public static final String ARG_ACCOUNT_TYPE = "gameduck:account_type";
	public static final String ARG_SNS_ID = "gameduck:sns_id";
	public static final String ARG_TOKEN = "gameduck:token";
	public static final String ARG_SECRET = "gameduck:secret";

	private EditText et_nickname;
	private EditText et_birth_year;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private CheckBox cb_agree_clause;

	/**
	 * Defaults to e-mail when the extra is missing, so a start without account type takes the
	 * e-mail and password path.
	 */
	private int accountType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, like LoginActivity's mode.
		accountType = getIntent().getIntExtra(ARG_ACCOUNT_TYPE, AccountHelper.ACCOUNT_TYPE_EMAIL);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_profile_edit);
	}

	@Override
	protected void initViews() {
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_birth_year = (EditText) findViewById(R.id.et_birth_year);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		cb_agree_clause = (CheckBox) findViewById(R.id.cb_agree_clause);

		et_nickname.setHint(R.string.nickname_hint);
		et_birth_year.setHint(R.string.signup_hint_birth);
		rb_male.setText(R.string.signup_spinner_sex_male);
		rb_female.setText(R.string.signup_spinner_sex_female);

		findViewById(R.id.btn_check_nickname).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// directSignup false: a passing check only shows a toast.
				if (checkNicknameInput()) requestCheckNickname(false);
			}
		});
		findViewById(R.id.btn_join).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickJoin();
			}
		});
	}

	private boolean checkNicknameInput() {
		if (getNickname().isEmpty()) {
			Toast.makeText(this, R.string.required_nickname, Toast.LENGTH_SHORT).show();
			et_nickname.requestFocus();
			return false;
		}
		return true;
	}

	private void onClickJoin() {
		if (!checkNicknameInput()) return;
		// Only the trimmed length is checked: "1990" passes, "90" is refused.
		if (et_birth_year.getText().toString().trim().length() != 4) {
			Toast.makeText(this, R.string.required_birth, Toast.LENGTH_SHORT).show();
			et_birth_year.requestFocus();
			return;
		}
		// The terms box is required; no field takes focus on this failure.
		if (!cb_agree_clause.isChecked()) {
			Toast.makeText(this, R.string.signup_required_agree, Toast.LENGTH_SHORT).show();
			return;
		}
		// The nickname is checked again right before joining.
		requestCheckNickname(true);
	}

	private String getNickname() {
		return et_nickname.getText().toString().trim();
	}

	private void requestCheckNickname(boolean directSignup) {
		NicknameCheckEvent event = new NicknameCheckEvent(directSignup);
		event.tag = ProfileEditActivity.class.getName();
		// When joining, the progress stays up across both requests: the check's handler dismisses
		// it only when it does not go on to sign-up, and the sign-up answer dismisses it
		// otherwise.
		showProgress(-1);
		Requestor.check_nickname(getNickname(), event);
	}

	public void onEvent(NicknameCheckEvent event) {
		// Unlike the login screens, only the tag filters events; there is no in-flight flag.
		if (!event.isMine(ProfileEditActivity.class.getName())) return;
		if (event.response != null && event.response.is_success()) {
			if (event.directSignup) {
				requestSignup();
			} else {
				dismissProgress();
				Toast.makeText(this, R.string.nickname_available, Toast.LENGTH_SHORT).show();
			}
		} else {
			// A taken nickname or a failed request both end here and put the focus back on the
			// nickname.
			dismissProgress();
			showMessage(event.response != null ? event.response.response_message : null);
			et_nickname.requestFocus();
		}
	}

	private void requestSignup() {
		Intent intent = getIntent();
		String nickname = getNickname();
		String birthYear = et_birth_year.getText().toString().trim();
		// Female is tested first: female gives "2", male "1", and neither gives an empty string.
		String sex = rb_female.isChecked() ? "2" : rb_male.isChecked() ? "1" : "";

		SignupEvent event = new SignupEvent();
		event.tag = ProfileEditActivity.class.getName();
		// The type is copied to the event, while authEmail, set only for e-mail, decides the path
		// in onEvent.
		event.accountType = accountType;
		if (accountType == AccountHelper.ACCOUNT_TYPE_EMAIL) {
			// An e-mail account has to confirm its address before it can log in.
			event.authEmail = true;
			Requestor.signup_email(intent.getStringExtra(ARG_EMAIL), intent.getStringExtra(ARG_PASSWORD), nickname, birthYear, sex, "Y", null, event);
		} else {
			// The provider name comes from LoginActivity.getProvider, e.g. the Kakao type becomes
			// User.PROVIDER_KAKAO.
			Requestor.signup(LoginActivity.getProvider(accountType), intent.getStringExtra(ARG_TOKEN), intent.getStringExtra(ARG_SECRET),
					intent.getStringExtra(ARG_SNS_ID), nickname, birthYear, sex, "Y", null, event);
		}
	}

	public void onEvent(SignupEvent event) {
		if (!event.isMine(ProfileEditActivity.class.getName())) return;
		// Dismisses the progress left up by requestCheckNickname.
		dismissProgress();
		if (event.response == null || !event.response.is_success()) {
			showMessage(event.response != null ? event.response.response_message : null);
			return;
		}

		if (event.authEmail) {
			Intent intent = new Intent(this, EmailConfirmActivity.class);
			// The e-mail and password go on to the confirmation screen, and this screen closes.
			intent.putExtra(EmailConfirmActivity.ARG_EMAIL, getIntent().getStringExtra(ARG_EMAIL));
			intent.putExtra(EmailConfirmActivity.ARG_PASSWORD, getIntent().getStringExtra(ARG_PASSWORD));
			startActivity(intent);
			finish();
		} else {
			// The joined user is the first element of the data array and is stored as the
			// logged-in user, as after a login.
			JsonElement json = event.response.response_data.getAsJsonArray().get(0);
			User me = User.gson().fromJson(json, User.class);
			AccountHelper.putMe(me);
			AccountHelper.putLastLoginSNS(getIntent().getStringExtra(ARG_SNS_ID));
			// 디바이스 등록 후 메인으로 이동
			DeviceHelper.regist(getApplicationContext());
			Intent intent = new Intent(this, MainActivity.class);
			// With finish after the launch, sign-up does not stay behind main.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	private void showMessage(String message) {
		GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
		builder.setTitle(R.string.label_notification);
		// An empty message leaves the dialog with only its title, unlike LoginActivity's version,
		// which falls back to a generic text.
		if (!TextUtils.isEmpty(message)) builder.setMessage(message);
		builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
