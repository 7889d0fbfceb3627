/*
 * Settings screen with one switch for the marketing-use agreement, kept in step with a locally
 * stored JSON copy and with the server. initViews shows the cached value and then asks the server;
 * onEvent handles both the get and the set replies, told apart by the event tag. Leaving through
 * back or the home button compares the switch with userOption and sends a set request only when
 * they differ, and the set reply stores the server's copy and closes the screen.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.UserOptionContensSettingEvent;
import com.raltetix.mobizen.gametalk.model.UserOptionContensSetting;

public class UserContentsSettingActivity extends BaseActivity {
	public static final String PREF = "user_image_download_setting";
	public static final String KEY = "user_image_download_agree";

	@InjectView(R.id.switch_user_contents_marketing)
	SwitchCompat switch_user_contents_marketing;

	/**
	 * Stays null until the cached JSON or a server reply is parsed; while it is null, leaving the
	 * screen sends nothing.
	 */
	private UserOptionContensSetting userOption = null;

	@Override
	protected void initViews() {
		super.initViews();

		final String stringUserOptions = AccountHelper.getUserOptionContents();

		if(stringUserOptions != null) {
			userOption = UserOptionContensSetting.gson().fromJson(stringUserOptions, UserOptionContensSetting.class);
		}

        if(userOption != null){
            switch_user_contents_marketing.setChecked(userOption.getMarketingUseAgree());
        }

		// 서버로부터 받아오기
		requestGetUserOptionContensSetting();
	}


	@Override
	protected void setContent() {
		setContentView(R.layout.activity_user_contents_settings);
	}

	// 서버로 ContentsOption 값 요청을 한다.
    private void requestGetUserOptionContensSetting(){
		// Without a current user no progress is shown and no request is sent.
		if( AccountHelper.getMe() != null ) {
			showProgress(0);
			UserOptionContensSettingEvent event = new UserOptionContensSettingEvent();
			// The tag is what onEvent uses to choose between the get and set branches.
			event.tag = "get";
			Requestor.getUserOptionContensSettingSave(AccountHelper.getMyIdx(), event);
		}
	}
	private void requestSetUserOptionContensSetting( boolean marketing_agree ){
		showProgress(0);

		UserOptionContensSettingEvent event = new UserOptionContensSettingEvent();
		event.tag = "set";
		Requestor.setUserOptionContensSettingSave( marketing_agree, event );
	}

	public void onEvent( UserOptionContensSettingEvent event ) {
		dismissProgress();

		// A failed get or set closes the screen without touching the cached copy.
		if(event.isSuccess()) {
			final UserOptionContensSetting serverSaved = UserOptionContensSetting.gson().fromJson(event.response.response_data, UserOptionContensSetting.class);

			// When there was no cached copy, the first server reply fills it so the comparison
			// below has a value.
			if(userOption == null) {
				userOption = serverSaved;
			}

			if(event.tag.equals("get")) {
				// The server value wins whenever it differs from the local one, and the cache is
				// rewritten in both cases.
				if(serverSaved.getMarketingUseAgree() != userOption.getMarketingUseAgree()) {
					userOption = serverSaved;
				}
				AccountHelper.putUserOptionContents(UserOptionContensSetting.gson().toJson(userOption));
				if(switch_user_contents_marketing != null) {
					switch_user_contents_marketing.setChecked(userOption.getMarketingUseAgree());
				}
			} else if(event.tag.equals("set")) {
                // The reply replaces userOption and is cached only if it parsed to a value; the
                // screen closes in both cases.
                userOption = UserOptionContensSetting.gson().fromJson(event.response.response_data, UserOptionContensSetting.class);
                if(userOption != null){
                    AccountHelper.putUserOptionContents(UserOptionContensSetting.gson().toJson(userOption));
                }
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the base class handles back; a request goes out only when the switch changed.
		saveUserContensOption();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Home is sent through onBackPressed so both ways of leaving run the same save.
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void saveUserContensOption(){
		if(userOption != null && switch_user_contents_marketing != null ){
			boolean localMarketingUseAgree = switch_user_contents_marketing.isChecked();

			// Example: cached agree false and the switch turned on sends a set request with true;
			// an unchanged switch sends nothing.
			if( localMarketingUseAgree != userOption.getMarketingUseAgree()){
				requestSetUserOptionContensSetting( localMarketingUseAgree );
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameDuckTracker.getInstance().screen(getString(R.string.ga_screen_more_service_contents_option));
	}
}
