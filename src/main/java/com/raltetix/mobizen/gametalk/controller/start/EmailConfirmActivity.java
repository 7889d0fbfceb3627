/*
 * Shows the address a user signed up with and, when the user taps Next, logs in with the e-mail
 * and password from the launching intent to check whether the address is confirmed. requestLogin
 * sends the request tagged with the e-mail login fragment's class name and shows a progress
 * dialog. onEvent picks up the matching reply and closes the dialog. It then either stores the
 * returned user and offers the way to the main screen, or reports the address as unconfirmed and
 * returns to the login screen in e-mail mode. The back key does nothing here.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.api.LoginEvent;
import com.raltetix.mobizen.gametalk.model.User;

public class EmailConfirmActivity extends BaseActivity {

	public static final String ARG_EMAIL = "gameduck:email";
	public static final String ARG_PASSWORD = "gameduck:password";

	// UI references.
	@InjectView(R.id.tv_email)
	TextView tv_email;

	private ProgressDialog	connectionProgressDialog;

	private String email;
	private String password;

	@Override
	protected void onCreate(final Bundle savedState) {
		// Both are null if the launching intent left them out; the same values are reused on every
		// Next tap.
		email = getIntent().getStringExtra(ARG_EMAIL);
		password = getIntent().getStringExtra(ARG_PASSWORD);
		/** 응답 대기를 위한 Progress 다이얼로그 객체 생성 **/
		connectionProgressDialog = new ProgressDialog(this);
		connectionProgressDialog.setMessage(getString(R.string.progress_login));
		super.onCreate(savedState);
	}

	@Override
	protected int getScreenNameResId() {
		return R.string.ga_screen_signup_email_confirm;
	}
	
	@Override
	protected void setContent() {
		setContentView(R.layout.activity_confirm_email);
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_email.setText(email);
	}

	/**
	 * < 메인 엑션바를 컨트롤 하기 위한 함수 >
	 */
	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions( ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
		// The up arrow is turned off after the flags are set, so only the title stays.
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.next, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Each tap sends a new login request, even while one is pending.
		case R.id.menu_next:
			requestLogin(email, password);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Left empty so the back key cannot leave the screen before the confirmation check.
	 */
	@Override
	public void onBackPressed() { }

	// request login
	private void requestLogin(final String email, final String password){

		LoginEvent loginEvent = new LoginEvent();
		// The tag must equal the name onEvent checks, or the reply is not handled here.
		loginEvent.tag = LoginEmailFragment.class.getName();

		Requestor.login_email(email, password, loginEvent);

		// Shown only when not already visible, so repeated taps do not stack dialogs.
		if(!connectionProgressDialog.isShowing()) connectionProgressDialog.show();
	}

	public void onEvent(LoginEvent event) {
		if (event.isMine(LoginEmailFragment.class.getName())) {
			connectionProgressDialog.dismiss();

			// A null response counts as failure, as does any unsuccessful one.
			if (event.response != null && event.response.is_success()) {

				// The user record is the first element of the response array; an empty array would
				// throw here.
				JsonElement json = event.response.response_data.getAsJsonArray().get(0);
				User me = User.gson().fromJson(json, User.class);

				// 로그인 된 유저 정보 저장
				AccountHelper.putMe(me);

				GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
				builder.setTitle(R.string.confirm_email_welcome);
				builder.setMessage(R.string.confirm_email_welcome_msg);
				builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The main screen opens only after the welcome dialog is confirmed.
						moveToMain();
					}
				});
				builder.create().show();

			} else {
				GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
				builder.setTitle(R.string.confirm_email_not_confirm);
				builder.setMessage(R.string.confirm_email_not_confirm_msg);
				builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(EmailConfirmActivity.this, LoginActivity.class);
						// Returns to an existing LoginActivity in the stack, drops the activities
						// above it, and passes the e-mail login mode.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("extra_login_mode", LoginActivity.LOGIN_MODE_EMAIL);
						startActivity(intent);
					}
				});
				builder.create().show();
			}
		}
	}

    /**
     * 디바이스를 등록하고 메인으로 이동
     */
    public void moveToMain() {
        // 디바이스 등록 후 메인으로 이동
        DeviceHelper.regist(getApplicationContext());
        // Device registration starts before the switch, and this screen is then finished so back
        // from the main screen does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        supportFinishAfterTransition();
    }
}
