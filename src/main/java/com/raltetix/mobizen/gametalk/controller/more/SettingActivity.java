/*
 * Settings screen that shows the alarm and video autorun state and sends each menu tap to another
 * screen, a confirm dialog or a sign-out. On resume it asks the server for the autorun and alarm
 * settings, and the replies arrive as EventBus events in the onEvent methods, which update the
 * stored preference, the static forced-off flag and the label colors. Logout first signs out of
 * the SDK that matches the current user's provider_id, then requestLogout sends the server
 * request, and a successful LogoutEvent reply removes the account, whose LogoutAction opens the
 * login screen. For Google users the server request waits for a GoogleApiClient callback, each of
 * which calls requestLogout.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.media.broadcast.IBroadCastService;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.more.alarm.AlarmActivity;
import com.raltetix.mobizen.gametalk.controller.more.appinfo.AppInfoActivity;
import com.raltetix.mobizen.gametalk.controller.more.record.RecordSettingActivity;
import com.raltetix.mobizen.gametalk.controller.start.LoginActivity;
import com.raltetix.mobizen.gametalk.controller.user.UserHideListFragment;
import com.raltetix.mobizen.gametalk.event.action.AlarmAction;
import com.raltetix.mobizen.gametalk.event.action.LogoutAction;
import com.raltetix.mobizen.gametalk.event.api.AlarmEvent;
import com.raltetix.mobizen.gametalk.event.api.LogoutEvent;
import com.raltetix.mobizen.gametalk.event.api.ResignEvent;
import com.raltetix.mobizen.gametalk.event.api.UserAutorunGetEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.utils.Log;
import com.twitter.sdk.android.Twitter;

import de.greenrobot.event.EventBus;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;

/**
 * Implements both Google client callback interfaces so the client reports here; onConnected,
 * onConnectionSuspended and onConnectionFailed all end in requestLogout, so logout goes on whether
 * the connection succeeds, is suspended or fails.
 */
public class SettingActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	@InjectView(R.id.tv_alarm_info)
	TextView tvAlarmInfo;

	@InjectView(R.id.tv_resign)
	TextView tvResign;

	@InjectView(R.id.tv_video_text)
	TextView tvVideoAutorunText;

    @InjectView(R.id.ll_debug)
    LinearLayout llDebug;

    /**
     * Static, so the value is shared by every instance of this activity and survives between them;
     * onVideoAutorunSetting reads it to decide whether the video setting screen may open.
     */
    private static boolean isForcedAutoRunNotUse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is only built here; it is connected on demand in the logout and resign paths,
		// and this activity is registered for both callback kinds.
		googleApiClient = new GoogleApiClient.Builder(this)
		.addApi(Plus.API)
		.addScope(Plus.SCOPE_PLUS_PROFILE)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).build();
	}

	@Override
	protected void initViews() {
		super.initViews();
		initAutorunImageView();
		// The debug row is made visible only when API.DEBUG is set; otherwise it keeps the
		// visibility the layout gives it.
		if(API.DEBUG) llDebug.setVisibility(View.VISIBLE);
	}

	private void initAutorunImageView() {
		// Falls back to "1" when nothing is stored yet, the same default the server reply handler
		// uses for an empty type.
		String type =	PreferenceStorage.getInstance().get("pref_video", "pref_autorun", "1");
		// Once the flag is true this branch cannot clear it: stored "1" with the flag set still
		// goes to the gray branch. Only onEvent(UserAutorunGetEvent) resets it. Example: stored
		// "2" and flag false gives the paju color; stored "4" gives gray and sets the flag.
		if(!isForcedAutoRunNotUse && !type.equals("4")){
			tvVideoAutorunText.setTextColor(getResources().getColor(R.color.paju));
			isForcedAutoRunNotUse = false;
		}else{
			tvVideoAutorunText.setTextColor(getResources().getColor(R.color.gray));
			isForcedAutoRunNotUse = true;
		}
	}

	/**
	 * isMine is called with the same class name that onResume puts in the request tag, and replies
	 * without a response or with a failed one are ignored.
	 */
	public void onEvent(UserAutorunGetEvent event){
		if(event.response != null
				&& event.response.is_success()
				&& event.isMine(SettingActivity.class.getName())) {

			// Both values come from the first object of the response_data array.
			String autorunType = event.response.response_data.getAsJsonArray().get(0).getAsJsonObject().get("auto_play_type").getAsString();
			String autoPlayDisabled = event.response.response_data.getAsJsonArray().get(0).getAsJsonObject().get("auto_play_disabled_yn").getAsString();
			VideoSettingActivity.AutorunSettingAction action = new VideoSettingActivity.AutorunSettingAction();

			if(TextUtils.isEmpty(autorunType)) {
				autorunType = "1";
			}

			// "Y" in any letter case overrides the server type with "4" and sets both flags, so
			// the stored type and the static flag agree; for example auto_play_type "2" with "y"
			// stores "4".
			if ("Y".equalsIgnoreCase(autoPlayDisabled)) {
				// 강제비활성화 일때
				autorunType = "4";
				action.isForcedAutoRunNotUse = true;
				isForcedAutoRunNotUse = true;
			}else{
				action.isForcedAutoRunNotUse = false;
				isForcedAutoRunNotUse = false;
			}

			//로컬 저장
			PreferenceStorage.getInstance().put("pref_video", "pref_autorun", autorunType);

			// The action carries the same forced-off flag to other EventBus subscribers before the
			// label here is redrawn.
			EventBus.getDefault().post(action);
			// Redrawn after the preference and flag are updated, so the color matches the server
			// reply.
			initAutorunImageView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Draws from the stored values first; the two server requests below correct the labels
		// when their replies arrive.
		initAutorunImageView();
		UserAutorunGetEvent event = new UserAutorunGetEvent();
		event.tag = SettingActivity.class.getName();
		Requestor.getAutorunSetting(event);
		Requestor.getSettingAlarm(AlarmEvent.getInstance());
		GameDuckTracker.getInstance().screen(R.string.ga_screen_more_setting);
	}

	/**
	 * Picks the label from alarm_all_block_yn through AlarmAction.isAlarm: the on text in the
	 * seoul color, otherwise the off text in the pyeongtaek color.
	 */
	public void onEvent(AlarmEvent event) {
		if (AlarmAction.isAlarm(event.alarmAction.alarm_all_block_yn)) {
			tvAlarmInfo.setText(R.string.on);
			tvAlarmInfo.setTextColor(getResources().getColor(R.color.seoul));
		} else {
			tvAlarmInfo.setText(R.string.off);
			tvAlarmInfo.setTextColor(getResources().getColor(R.color.pyeongtaek));
		}
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_setting);
	}

	@OnClick(R.id.tv_app_info)
	void onAppInfo() {
		Intent intent = new Intent(this, AppInfoActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_logout)
	void onLogout() {
		GameDuckDialog dialog = new GameDuckDialog.Builder(this)
		.setMessage(R.string.alert_logout)
		.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton(R.string.action_logout, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				User me = AccountHelper.getMe();

				// With no current user only the server logout is sent.
				if (me == null) {
					showProgress(R.string.in_logout);
					requestLogout();
				} else if ("facebook".equals(me.provider_id)) {
					AccessToken accessToken = AccessToken.getCurrentAccessToken();
					if (accessToken != null) {
						LoginManager.getInstance().logOut();
					}
					showProgress(R.string.in_logout);
					requestLogout();
				} else if ("google".equals(me.provider_id)) {
					if (!googleApiClient.isConnected()) {
						googleApiClient.connect();
					} else {
						onConnected(null);
					}
					showProgress(R.string.in_logout);
				} else if ("kakao".equals(me.provider_id)) {
					showProgress(R.string.in_logout);
					// The Kakao callback does nothing, and the server logout is sent at once
					// without waiting for it.
					UserManagement.requestLogout(new LogoutResponseCallback() {
						@Override
						public void onCompleteLogout() {

						}
					});
					requestLogout();
				} else if ("line".equals(me.provider_id)) {
					showProgress(R.string.in_logout);
					LineAuthManager lineAuthManager = LineSdkContextManager.getSdkContext().getAuthManager();
					lineAuthManager.logout();
					requestLogout();
				} else if ("twitter".equals(me.provider_id)) {
					showProgress(R.string.in_logout);
					Twitter.logOut();
					requestLogout();
				} else {
					showProgress(R.string.in_logout);
					requestLogout();
				}

				// The dialog closes right after whichever path started; the progress shown stays
				// until the LogoutEvent reply.
				dialog.dismiss();
			}
		})
		.create();
		dialog.show();
	}

	@OnClick(R.id.tv_resign)
	void onResign() {
		GameDuckDialog dialog = new GameDuckDialog.Builder(this)
		.setMessage(R.string.alert_resign)
		.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton(R.string.action_resign, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestResign();
				dialog.dismiss();
			}
		})
		.create();
		dialog.show();
	}

	@OnClick(R.id.tv_debug)
	void onDebug() {
		Intent intent = new Intent(this, DebugActivity.class);
		startActivity(intent);
	}


	/**
	 * Only a user whose provider_id is "kakao" gets an action here: the Kakao SDK is asked to
	 * unlink, both failure callbacks show the resign-failure toast, and onSuccess does nothing.
	 * Every other provider returns with no effect.
	 */
	private void requestResign() {
		User me = AccountHelper.getMe();
		if ("kakao".equals(me.provider_id)) {
			UserManagement.requestUnlink(new UnLinkResponseCallback() {
				@Override
				public void onSessionClosed(ErrorResult errorResult) {
					Toast.makeText(getApplicationContext(), R.string.toast_resign_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onNotSignedUp() {
					Toast.makeText(getApplicationContext(), R.string.toast_resign_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(Long result) {
				}
			});
		}
	}

	/**
	 * True only when a current user exists and its provider_id is "google".
	 */
	public boolean isGoogleUserProvider(){
		User me = AccountHelper.getMe();
		if(me != null && "google".equals(me.provider_id)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * On success a Google user with an unconnected client is connected first, and the connection
	 * callbacks finish the logout; in every other case onConnected(null) runs the same
	 * revoke-then-logout step directly.
	 */
	public void onEvent(ResignEvent event) {
		dismissProgress();

		if (event.response.is_success())  {
			if(isGoogleUserProvider() && !googleApiClient.isConnected()){
				googleApiClient.connect();
				showProgress(0);
			}else{
				onConnected(null);
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.toast_resign_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.tv_alarm)
	void onAlarm() {
		Intent intent = new Intent(getApplicationContext(), AlarmActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_record)
	void onRecord() {
		Intent intent = new Intent(getApplicationContext(), RecordSettingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_disply_filter)
	void onDisplayFilter() {
		Intent intent = new Intent(getApplicationContext(), DisplayFilterSettingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_account)
	void onAccountSetting() {
		Intent intent = new Intent(getApplicationContext(), AccountSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the generic fragment host, passing the title through EXTRA_TITLE and the fragment
	 * class name under "fragment.name".
	 */
	@OnClick(R.id.tv_user_block_manage)
	void onUserHideBlockSetting() {
		Intent intent = new Intent(getApplicationContext(), DefaultFragmentActivity.class);
		intent.putExtra(Intent.EXTRA_TITLE , getString(R.string.title_manage_blocked_user));
		intent.putExtra("fragment.name", UserHideListFragment.class.getName());
		startActivity(intent);
	}

	@OnClick(R.id.tv_video)
	void onVideoAutorunSetting() {
		// While autorun is forced off the video setting screen is not opened; a dialog with only a
		// confirm button explains why instead.
		if(!isForcedAutoRunNotUse){
			Intent intent = new Intent(this, VideoSettingActivity.class);
			startActivity(intent);
		}else{
			GameDuckDialog dialog = new GameDuckDialog.Builder(this)
			.setMessage(R.string.setting_video_autorun_forced_not_use_dialog)
			.setNegativeButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create();
			dialog.show();
		}
	}


	/**
	 * Created in onCreate and used only by the logout and resign paths and the connection
	 * callbacks.
	 */
	private GoogleApiClient googleApiClient;

	@Override
	public void onConnected(Bundle bundle) {
		if (googleApiClient != null) {
			Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient);
		}
		requestLogout();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		requestLogout();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		requestLogout();
	}

	/**
	 * The device registration id is read with the application context; the server reply comes back
	 * as a LogoutEvent to onEvent below.
	 */
	private void requestLogout() {
		LogoutEvent event = new LogoutEvent();
		Requestor.logout(DeviceHelper.getRegistrationId(GameDuckApp.getContext()), event);
	}

	/**
	 * The progress is dismissed first on either outcome; on failure the user stays signed in here
	 * and only a toast is shown.
	 */
	public void onEvent(LogoutEvent event) {
		dismissProgress();

		if (event.response.is_success())  {
			AccountHelper.removeAccount(new LogoutAction());
		} else {
			Toast.makeText(getApplicationContext(), R.string.toast_logout_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onEvent(LogoutAction logoutAction) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		super.onEvent(logoutAction);
	}

    /**
     * Both listeners only write the state event to the verbose log.
     */
    private IRecorderService.OnRecordStateListener recordStateListener = new IRecorderService.OnRecordStateListener() {
        @Override
        public void onEvent(RecordStateEvent stateEvent) {
            Log.v(stateEvent.toString());
        }
    };

    private IBroadCastService.OnBroadCastStateListener broadCastStateListener = new IBroadCastService.OnBroadCastStateListener() {
        @Override
        public void onEvent(BroadCastStateEvent stateEvent) {
            Log.v(stateEvent.toString());
        }
    };
}
