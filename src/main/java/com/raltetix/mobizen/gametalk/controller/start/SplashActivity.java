/*
 * Runs the launch screen and decides where the app goes next. onCreate registers the device,
 * prepares the Facebook SDK and notes the start time. Each onResume checks Google Play services
 * and loads deep-link targets into public static fields, where -1 means no target. It then either
 * waits out a minimum splash time and routes to login or main, or, when a debug build is given a
 * URL extra, wipes app data, points the API at that URL and signs out. The sign-out finishes
 * through event callbacks, which lead to login; a DeviceRegistEvent can release a held splash and
 * preload feeds.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.common.PermissionHelper;
import com.raltetix.mobizen.gametalk.controller.home.FeedFragment;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.update.UpdateInfo;
import com.raltetix.mobizen.gametalk.event.action.LogoutAction;
import com.raltetix.mobizen.gametalk.event.api.DeviceRegistEvent;
import com.raltetix.mobizen.gametalk.event.api.FeedsEvent;
import com.raltetix.mobizen.gametalk.event.api.LogoutEvent;
import com.raltetix.mobizen.gametalk.storage.DataWipe;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.utils.Log;

import java.util.Random;

/**
 * The Google client callbacks serve only the Google sign-out path, and each of the three ends in
 * requestLogout.
 */
public class SplashActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public static final String CLASSNAME = "com.raltetix.mobizen.gametalk.controller.start.SplashActivity";
	public static final String PREF_INTRO_NAME = "pref_intro";
	public static final String PREF_KEY_INTRO_SHOW = "intro_show";
	
	private Gson gson = new Gson();
	private GoogleApiClient googleApiClient;
    /**
     * Gate for onReady; it is set only in onResume's non-debug branch.
     */
    private boolean comment_sticker_ready = false;
    /**
     * Set in onCreate; used to pad the splash time and passed on to the main screen.
     */
    private long splash_start;
    /**
     * Both start false: is_req_stickers keeps onResume from routing twice in one instance, and
     * is_reg_device keeps the feed preload to one run.
     */
    boolean is_req_stickers,is_reg_device = false;
    /**
     * Picks the 1 to 4 value sent with the feed preload.
     */
    Random random = new Random();
    public static String extern_recordfile=""; // 외부입력 
    public static long extern_channel_idx=-1; // 채널정보를 받기위한 부분, -1일때는 사용하지 않음 
    public static final String DEEPLINK_HOST_CHANNEL = "channel";
    public static long extern_user_idx=-1; // 유저정보를 받기위한 부분, -1일때는 사용하지 않음 
    public static final String DEEPLINK_HOST_USER = "user";
    public static long extern_notice_idx=-1;// 공지정보를 받기위한 부분, -1일때는 사용하지 않음 
    public static final String DEEPLINK_HOST_NOTICE = "notice";
    public static long extern_event_idx=-1;// 이벤트정보를 받기위한 부분, -1일때는 사용하지 않음 
    public static final String DEEPLINK_HOST_EVENT = "event";
    public static long extern_post_idx=-1;// 게시글정보를 받기위한 부분, -1일때는 사용하지 않음 
    public static final String DEEPLINK_HOST_POST = "post";
    
    
    @Override
    protected void setContent() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initActionBar() {

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		is_reg_device = false;
		// The Facebook SDK is initialised at most once per process, and before super.onCreate
		// runs.
		DeviceHelper.regist(getApplicationContext());
		if(!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(getApplicationContext());
		}
		super.onCreate(savedInstanceState);
        splash_start = System.currentTimeMillis();
        PreferenceStorage.getInstance().put(UpdateInfo.KEY_UPDATE_STORAGE, UpdateInfo.KEY_UPDATE_SKIP_DATA, "N");
        // Clears these process-wide flags on each launch; isBlockDevice is read again when the
        // delayed route runs.
        GameDuckApp.isBlockDevice = false;
        GameDuckApp.isForceClose = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		extern_recordfile = "";
		extern_channel_idx = -1L; 
		intent.getStringExtra("URL");
		// Missing extras leave -1, and a missing record_file_path leaves the field null rather
		// than empty.
		extern_channel_idx = intent.getLongExtra("extern_channel_idx", -1L);
		extern_recordfile = intent.getStringExtra("record_file_path");
		extern_user_idx = intent.getLongExtra("extern_user_idx", -1L);
	}

    /**
     * Reads extras first, then a URI whose last path segment has the form command=number; for
     * example, "post=42" sets extern_post_idx to 42 and "user=7" overrides the user extra. The
     * notice, event and post fields are not reset here, so they keep earlier values.
     */
    private void procExternData(){
    	extern_recordfile = ""; 
    	extern_channel_idx=-1; 
    	extern_user_idx=-1; 

        Intent intent = getIntent();
        extern_channel_idx = intent.getLongExtra("extern_channel_idx", -1);
        extern_recordfile = intent.getStringExtra("record_file_path");
        extern_user_idx = intent.getLongExtra("extern_user_idx", -1);
        
        Uri uri = intent.getData();
        if (uri != null ) {
        	String data = uri.getLastPathSegment();

        	// indexOf > 0 needs a command before '=', so a segment such as "=5" is skipped.
        	if ((data != null) && (data.indexOf("=") > 0)) {
        		String command = "";
        		
        		int cmdIdx = data.indexOf("=");
        		command = data.substring(0, cmdIdx);
        		String idx_val;
        		try {
        		// An unknown command leaves every field as the extras set it.
        		switch (command) {
        		case DEEPLINK_HOST_CHANNEL:
        			// A segment such as "channel=" gives an empty string, and Long.valueOf then
        			// throws, which the catch below absorbs.
        			idx_val = data.substring(cmdIdx + 1);
        			if (idx_val != null) {
        				extern_channel_idx = Long.valueOf(idx_val);
        			}
    			break;
        		case DEEPLINK_HOST_NOTICE:
        			idx_val = data.substring(cmdIdx + 1);
        			if (idx_val != null) {
        				extern_notice_idx = Long.valueOf(idx_val);
        			}
        			break;
        		case DEEPLINK_HOST_EVENT:
        			idx_val = data.substring(cmdIdx + 1);
        			if (idx_val != null) {
        				extern_event_idx = Long.valueOf(idx_val);	
        			}
        			break;
        		case DEEPLINK_HOST_USER:
        			idx_val = data.substring(cmdIdx + 1);
        			if (idx_val != null) {
        				extern_user_idx = Long.valueOf(idx_val);	
        			}
        			break;
        		case DEEPLINK_HOST_POST:
        			idx_val = data.substring(cmdIdx + 1);
        			if (idx_val != null) {
        				extern_post_idx = Long.valueOf(idx_val);	
        			}
        			break;
    			}
        		} catch (NumberFormatException e) {
        			// an index that is not a number is ignored, as if the link had none
        		}
        	}
        }
    }
    /**
     * True while the update prompt holds the splash; onPause then finishes the activity, and a
     * DeviceRegistEvent clears the flag and reruns onReady.
     */
    boolean isUpdatePopup = false;
	@Override
	protected void onResume() {
		super.onResume();
		isUpdatePopup = false;
		GameDuckTracker.getInstance().screen(R.string.ga_screen_splash);
		
		
        // When checkPlayServices fails, nothing is routed; the screen stays up behind the Play
        // services dialog or has already finished.
        if(!checkPlayServices()){
            Log.e("Not search google play service!!!");
        }else{
            String logstatus = PreferenceStorage.getInstance().get("GAMEDUCKOPTION","DEBUG","");
            if(logstatus.equalsIgnoreCase("DEBUG")){
                API.DEBUG = true;
            }
            // Deep-link targets must be loaded before any route is taken.
            procExternData();
        	Intent intent = getIntent();
           
            // The debug switch (extras URL, API, DEBUG) holds in a debug build only: any app may start this screen
            boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            String startAPI = debuggable ? intent.getStringExtra("URL") : null;
            String host = intent.getStringExtra("API");
            Log.i("GTag-Mobizen", "SplashActivity onResume : extern_recordfile : " + extern_recordfile); 
            
            // In a release build this is always false, so the stored option below is always
            // cleared.
            API.DEBUG = debuggable && intent.getBooleanExtra("DEBUG", false);
            if (API.DEBUG) {
            	PreferenceStorage.getInstance().put("GAMEDUCKOPTION","DEBUG","DEBUG");
            } else {
            	PreferenceStorage.getInstance().put("GAMEDUCKOPTION","DEBUG","");
            }
            
            /* 디버그 API 셋팅 */
            if(startAPI != null){
            	// The debug path wipes local data and switches the API base. Without an account it
            	// goes straight to login; otherwise it first signs out of the current Facebook or
            	// Google session, and the logout events lead to login.
            	DataWipe.getInstance(this).clearApplicationData();
            	API.setURL(startAPI, host);
            	if (AccountHelper.getMyIdx()<0) {
                	Requestor.setRequest();
            		moveToLogin();
            	}else{
            		// A Facebook token marks a Facebook login; otherwise a Google client is built,
            		// and its connection callbacks carry the sign-out on.
            		AccessToken accessToken = AccessToken.getCurrentAccessToken();
	            	if(accessToken != null) {
		            	// Facebook 로그아웃
		            	LoginManager.getInstance().logOut();
		            	requestLogout();
	            	}else{
	            		//Google 로그아웃
		            	googleApiClient = new GoogleApiClient.Builder(this)
		                .addApi(Plus.API)
		                .addScope(Plus.SCOPE_PLUS_PROFILE)
		                .addConnectionCallbacks(this)
		                .addOnConnectionFailedListener(this)
		                .build();
		                googleApiClient.connect();
	            	}
	        		// Stays up until onEvent(LogoutAction) dismisses it.
	        		showProgress(R.string.in_logout);
            	}
                Log.i("URL change "+startAPI);
            }else{
            	// One-shot per instance, so later resumes do not post the route again.
            	if(is_req_stickers==false){
            		is_req_stickers = true;
            		comment_sticker_ready = true;
            		onReady();
            	}
            }
            
        }
	}
	
	/**
	 * Pads the splash to at least 1700 ms after onCreate: if 500 ms have passed the delay is 1200
	 * ms, and if 2000 ms have passed it is 0.
	 */
	private void onReady() {
        if(comment_sticker_ready){
            // 스플래시 화면을 최소 1700ms 동안 보여준다
            long temptime = System.currentTimeMillis() - splash_start;
            temptime = 1700 <= temptime ? 0:1700 - temptime;
            
        	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The checks run in order: a blocked device finishes, an update prompt holds
					// the splash until a DeviceRegistEvent or onPause, a negative account index
					// goes to login, and anything else goes to main.
					if (GameDuckApp.isBlockDevice) {
						finish();
					} else if (isUpdatePopup()) {
						isUpdatePopup = true;
					} else if (AccountHelper.getMyIdx() < 0) {
						moveToLogin();
	            	} else {
	            		moveToMain();
	            	}
				}
			}, temptime);
        	
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving while the update prompt holds the splash closes it, so it does not stay in the
		// back stack.
		if( isUpdatePopup ) {
			finish();
		}
	}
	
	
	/**
	 * When checkAllPermission returns true, the login screen in select mode is started here.
	 * Otherwise the listener's REQUEST_CODE_ALL result decides: a grant starts the same intent and
	 * a denial only finishes.
	 */
	private void moveToLogin(){
		boolean granted = PermissionHelper.getInstance().checkAllPermission(this, new PermissionHelper.OnPermissionListener() {
			@Override
			public void onResult(int requestCode, String[] permission, boolean grant) {
				if( requestCode == PermissionHelper.REQUEST_CODE_ALL ){
					if( grant ){
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("extra_login_mode", LoginActivity.LOGIN_MODE_SELECT);
						startActivity(intent);
						finish();
					}else{
						finish();
					}
				}
			}
		});
		if(granted){
    		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.putExtra("extra_login_mode", LoginActivity.LOGIN_MODE_SELECT);
        	startActivity(intent);
        	finish();
    	}
	}
	
	/**
	 * Works like moveToLogin but opens the main screen and passes the splash start time as
	 * "splash_start_time".
	 */
	private void moveToMain(){
		boolean granted = PermissionHelper.getInstance().checkAllPermission(this, new PermissionHelper.OnPermissionListener() {
			@Override
			public void onResult(int requestCode, String[] permission, boolean grant) {
				if( requestCode == PermissionHelper.REQUEST_CODE_ALL ){
					if( grant ){
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("splash_start_time", splash_start);
						startActivity(intent);
						finish();
					}else{
						finish();
					}
				}
			}
		});
		if(granted){
    		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.putExtra("splash_start_time", splash_start);
        	startActivity(intent);
        	finish();
    	}
	}
	
	/**
	 * Returns true only on SUCCESS. A user-recoverable error shows the Play services dialog with
	 * request code 27646 and leaves the activity open; any other error finishes it.
	 */
	private boolean checkPlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean found = false;
        if (status != ConnectionResult.SUCCESS) {
            if(GooglePlayServicesUtil.isUserRecoverableError(status)) {
            	GooglePlayServicesUtil.getErrorDialog(status, this, 27646).show();
            } else {
                finish();
            }

        } else found = true;
        return found;
    }
	
	@Override
	public void onConnected(Bundle arg0) {
		// Revokes the Google grant, then asks the server to log out.
		Plus.AccountApi.revokeAccessAndDisconnect(googleApiClient);
		requestLogout();
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// A suspended connection still goes on to the server logout, so the debug sign-out does
		// not stall.
		requestLogout();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// A failed connection also goes on to the server logout.
		requestLogout();
	}
	
	/**
	 * Sends the device's ANDROID_ID with a LogoutEvent, the event type that onEvent(LogoutEvent)
	 * handles.
	 */
	private void requestLogout(){
		LogoutEvent event = new LogoutEvent();
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Requestor.logout(deviceId, event);
	}
	public void onEvent(DeviceRegistEvent event){
		// handed on by "later" in the update prompt that held the splash
		if (isUpdatePopup) {
			isUpdatePopup = false;
			onReady();
		}
		// Only with an account: clears the static FeedFragment cache, marks a new FeedPreLoader as
		// requesting, and asks for feed page 1 with 20 items and a random value from 1 to 4.
		if(AccountHelper.getMyIdx()>=0 && !is_reg_device){
			is_reg_device= true;
			FeedFragment.isViewCreated=false;
			FeedFragment.feedEvent=null;
			FeedFragment.feedPreLoader=null;
			final FeedFragment.FeedPreLoader fp = new FeedFragment.FeedPreLoader();
			fp.setRequest(true);
			FeedsEvent feedEvent = new FeedsEvent(true);
			Requestor.getFeeds(1, 20, random.nextInt(4)+1, feedEvent);
		}
	}
	
	/**
	 * Removes the local account, tagging the action with the code "launcher".
	 */
	public void onEvent(LogoutEvent event) {
		LogoutAction action = new LogoutAction();
		action.code = "launcher";
		AccountHelper.removeAccount(action);
	}
	@Override
	public void onEvent(LogoutAction event) {
		// Closes the progress shown by the debug sign-out, resets the requestor, then routes
		// through the permission check to login.
		dismissProgress();
		Requestor.setRequest();
		moveToLogin();
	}
	
}
