/*
 * Picks between a row of login buttons and the e-mail form by a mode taken from the launching
 * intent, and drives the social login round trip. A provider button goes through the
 * LoginSNSManager singleton, which is set up with this activity as listener and the e-mail
 * fragment as host. The provider's answer returns through onCallback, which sends the server login
 * with an event tagged with this class's name. onEvent then stores the user and moves to main,
 * opens sign-up for an account the server doesn't know, or shows a dialog. The e-mail fragment
 * reuses showMessage and moveToMain by casting its activity.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.LoginEvent;
import com.raltetix.mobizen.gametalk.model.User;

/**
 * The login screen. Mode 100 shows one button a provider (Google, Facebook, Kakao, LINE, Twitter)
 * and one for e-mail; mode 200 opens the e-mail login form at once. A provider's login is handed
 * to the server's SNS login; a provider account the server doesn't know goes on to sign-up
 * (ProfileEditActivity).
 */
public class LoginActivity extends BaseActivity implements LoginListener {

	/**
	 * Intent extra holding LOGIN_MODE_SELECT or LOGIN_MODE_EMAIL; any other value shows the
	 * buttons, since showMode only tests for the e-mail mode.
	 */
	public static final String EXTRA_LOGIN_MODE = "extra_login_mode";
	public static final int LOGIN_MODE_SELECT = 100;
	public static final int LOGIN_MODE_EMAIL = 200;

	/**
	 * Order of the buttons added in initViews; the last entry, e-mail, falls to the default branch
	 * of onClickLoginButton and opens the form instead of a provider login.
	 */
	private static final int[] SNS_TYPES = {
			AccountHelper.ACCOUNT_TYPE_GOOGLE, AccountHelper.ACCOUNT_TYPE_FACEBOOK, AccountHelper.ACCOUNT_TYPE_KAKAO,
			AccountHelper.ACCOUNT_TYPE_LINE, AccountHelper.ACCOUNT_TYPE_TWITTER, AccountHelper.ACCOUNT_TYPE_EMAIL};

	private ViewGroup ll_login_buttons;
	private View content_holder;
	private LoginEmailFragment emailFragment;
	private int mode = LOGIN_MODE_SELECT;
	/**
	 * True only between sending the server login in onCallback and its answer in onEvent; a
	 * LoginEvent arriving while it is false is ignored.
	 */
	private boolean requesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that anything the base class runs from onCreate already
		// sees the requested mode; a missing extra means the button row.
		mode = getIntent().getIntExtra(EXTRA_LOGIN_MODE, LOGIN_MODE_SELECT);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initViews() {
		ll_login_buttons = (ViewGroup) findViewById(R.id.ll_login_buttons);
		content_holder = findViewById(R.id.content_holder);

		// type is final so each anonymous listener keeps its own value, e.g. the Kakao button
		// always calls onClickLoginButton with the Kakao type.
		for (final int type : SNS_TYPES) {
			LoginButton button = new LoginButton(ll_login_buttons, type, false);
			button.setOnClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickLoginButton(type);
				}
			});
			ll_login_buttons.addView(button.getButtonLayout());
		}

		// The e-mail form is always there: the Facebook login is started from it and its result
		// comes back to it.
		emailFragment = (LoginEmailFragment) getSupportFragmentManager().findFragmentById(R.id.content_holder);
		// When the activity is re-created the fragment manager has already restored the form, so a
		// new one is added only when none is found; commitNow makes it attached before it is
		// handed to LoginSNSManager below.
		if (emailFragment == null) {
			emailFragment = new LoginEmailFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content_holder, emailFragment).commitNow();
		}
		// Must follow the fragment lookup, since the manager receives that fragment instance;
		// onDestroy pairs with it by calling onDestory.
		LoginSNSManager.getInstance().init(getApplicationContext(), this, emailFragment);
		showMode();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes onBackPressed compare against the new starting mode instead of the one
		// the activity was first created with.
		setIntent(intent);
		mode = intent.getIntExtra(EXTRA_LOGIN_MODE, LOGIN_MODE_SELECT);
		showMode();
	}

	private void showMode() {
		// Exactly one of the two areas is visible at a time.
		boolean email = mode == LOGIN_MODE_EMAIL;
		ll_login_buttons.setVisibility(email ? View.GONE : View.VISIBLE);
		content_holder.setVisibility(email ? View.VISIBLE : View.GONE);
	}

	/**
	 * Maps the button's AccountHelper type to the manager's enum; any type not listed, among
	 * SNS_TYPES only e-mail, switches to the form without leaving the screen.
	 */
	private void onClickLoginButton(int type) {
		switch (type) {
			case AccountHelper.ACCOUNT_TYPE_GOOGLE:
				LoginSNSManager.getInstance().signup(AbstractLoginSNS.AccountType.ACCOUNT_TYPE_GOOGLE, this);
				break;
			case AccountHelper.ACCOUNT_TYPE_FACEBOOK:
				LoginSNSManager.getInstance().signup(AbstractLoginSNS.AccountType.ACCOUNT_TYPE_FACEBOOK, this);
				break;
			case AccountHelper.ACCOUNT_TYPE_KAKAO:
				LoginSNSManager.getInstance().signup(AbstractLoginSNS.AccountType.ACCOUNT_TYPE_KAKAO, this);
				break;
			case AccountHelper.ACCOUNT_TYPE_LINE:
				LoginSNSManager.getInstance().signup(AbstractLoginSNS.AccountType.ACCOUNT_TYPE_LINE, this);
				break;
			case AccountHelper.ACCOUNT_TYPE_TWITTER:
				LoginSNSManager.getInstance().signup(AbstractLoginSNS.AccountType.ACCOUNT_TYPE_TWITTER, this);
				break;
			default:
				mode = LOGIN_MODE_EMAIL;
				showMode();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// From the e-mail form, back returns to the buttons when the screen began with them.
		if (mode == LOGIN_MODE_EMAIL && getIntent().getIntExtra(EXTRA_LOGIN_MODE, LOGIN_MODE_SELECT) != LOGIN_MODE_EMAIL) {
			// E.g. started with mode 100 and then e-mail tapped (mode 200): back restores mode
			// 100. Started with mode 200: back closes the screen.
			mode = LOGIN_MODE_SELECT;
			showMode();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of provider screens started by the activity, such as the Google resolution
		// screen, reach the manager here; the e-mail fragment forwards its own results the same
		// way.
		LoginSNSManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		LoginSNSManager.getInstance().onDestory();
		super.onDestroy();
	}

	// ------------------------------------------------------------
	// LoginListener: a provider answered, now the server's SNS login
	@Override
	public void onCallback(boolean isSuccess, String sns_id, String token, String secret, String email, String provider, String name) {
		// A cancelled or failed provider login ends here with a toast; nothing is sent to the
		// server.
		if (!isSuccess) {
			Toast.makeText(this, R.string.login_sns_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// The event carries the provider credentials and account type along, so an unknown-user
		// answer can hand them to sign-up without asking the provider again.
		LoginEvent event = new LoginEvent();
		event.tag = LoginActivity.class.getName();
		event.sns_id = sns_id;
		event.token = token;
		event.secret = secret;
		event.email = email;
		event.accountType = getAccountType(provider);
		// Set before the request so that its answer, arriving through onEvent, is accepted.
		requesting = true;
		showProgress(R.string.progress_login);
		Requestor.login(sns_id, token, secret, email, provider, event);
	}

	/**
	 * Inverse of getProvider for the five provider names; any other string, null included, counts
	 * as e-mail.
	 */
	private static int getAccountType(String provider) {
		if (User.PROVIDER_GOOGLE.equals(provider)) return AccountHelper.ACCOUNT_TYPE_GOOGLE;
		if (User.PROVIDER_FACEBOOK.equals(provider)) return AccountHelper.ACCOUNT_TYPE_FACEBOOK;
		if (User.PROVIDER_KAKAO.equals(provider)) return AccountHelper.ACCOUNT_TYPE_KAKAO;
		if (User.PROVIDER_LINE.equals(provider)) return AccountHelper.ACCOUNT_TYPE_LINE;
		if (User.PROVIDER_TWITTER.equals(provider)) return AccountHelper.ACCOUNT_TYPE_TWITTER;
		return AccountHelper.ACCOUNT_TYPE_EMAIL;
	}

	/**
	 * Used by ProfileEditActivity to name the provider in its sign-up request; e-mail and unknown
	 * types map to PROVIDER_NONE.
	 */
	static String getProvider(int accountType) {
		switch (accountType) {
			case AccountHelper.ACCOUNT_TYPE_GOOGLE: return User.PROVIDER_GOOGLE;
			case AccountHelper.ACCOUNT_TYPE_FACEBOOK: return User.PROVIDER_FACEBOOK;
			case AccountHelper.ACCOUNT_TYPE_KAKAO: return User.PROVIDER_KAKAO;
			case AccountHelper.ACCOUNT_TYPE_LINE: return User.PROVIDER_LINE;
			case AccountHelper.ACCOUNT_TYPE_TWITTER: return User.PROVIDER_TWITTER;
			default: return User.PROVIDER_NONE;
		}
	}

	public void onEvent(LoginEvent event) {
		// Events of other screens, or a second answer after the first, are dropped: the tag must
		// match and a request must be outstanding.
		if (!requesting || !event.isMine(LoginActivity.class.getName())) return;
		requesting = false;
		dismissProgress();

		if (event.response != null && event.response.is_success()) {
			// The logged-in user is the first element of the response's data array.
			JsonElement json = event.response.response_data.getAsJsonArray().get(0);
			User me = User.gson().fromJson(json, User.class);
			AccountHelper.putMe(me);
			// The SNS id is remembered here, while the e-mail fragment remembers the last e-mail
			// instead.
			AccountHelper.putLastLoginSNS(event.sns_id);
			moveToMain();
		} else if (event.response != null && Response.CODE_AUTH_FAIL_UNKNOWN_USER.equals(event.response.response_code)) {
			// The provider's account has no user yet: sign up with it.
			Intent intent = new Intent(this, ProfileEditActivity.class);
			intent.putExtra(ProfileEditActivity.ARG_EMAIL, event.email);
			intent.putExtra(ProfileEditActivity.ARG_ACCOUNT_TYPE, event.accountType);
			intent.putExtra(ProfileEditActivity.ARG_SNS_ID, event.sns_id);
			intent.putExtra(ProfileEditActivity.ARG_TOKEN, event.token);
			intent.putExtra(ProfileEditActivity.ARG_SECRET, event.secret);
			startActivity(intent);
		} else {
			// A null response passes null, and showMessage then shows the generic SNS failure
			// text.
			showMessage(event.response != null ? event.response.response_message : null);
		}
	}

	void showMessage(String message) {
		GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
		builder.setTitle(R.string.label_notification);
		builder.setMessage(TextUtils.isEmpty(message) ? getString(R.string.login_sns_fail) : message);
		builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 디바이스를 등록하고 메인으로 이동
	 */
	void moveToMain() {
		DeviceHelper.regist(getApplicationContext());
		Intent intent = new Intent(this, MainActivity.class);
		// Together with supportFinishAfterTransition below, the login screen does not stay behind
		// main, so Back from main won't return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		supportFinishAfterTransition();
	}
}
