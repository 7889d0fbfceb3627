/*
 * Checks which Android runtime permissions are still missing and asks the system for them, through
 * one shared instance. Each REQUEST_CODE_* constant both selects a permission group in
 * getPermissions and is the request code passed to requestPermissions. requestPermission and
 * checkAllPermission store the caller's listener and set isRequest; the hosting activity must
 * forward its own onRequestPermissionsResult here, which clears the flag and reports one
 * granted-or-not result to that listener. When Version.hasM() is false every check reports granted
 * and nothing is requested, and the setting dialogs send the user to the app's system settings
 * page.
 */
package com.raltetix.mobizen.gametalk.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.utils.Version;

import java.util.ArrayList;

/**
 * 마시멜로 권한을 체크하고 요청하는 역활을 한다
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionHelper {

	/**
	 * REQUEST_CODE_ALL selects camera, storage, audio and accounts in getPermissionsForAll, and is
	 * also the request code of checkAllPermission's six-permission request.
	 */
	public static final int REQUEST_CODE_ALL = 1001;
	public static final int REQUEST_CODE_RECORD = 1002;
	public static final int REQUEST_CODE_CAMERA = 1003;
	public static final int REQUEST_CODE_ACCOUNT = 1004;
	public static final int REQEUST_CODE_PHONE_STATE = 1005;

	public static final int REQUEST_CODE_STORAGE = 9001;

	/**
	 * Request code for the settings screen opened from the setting dialogs; it returns through
	 * onActivityResult, not through onRequestPermissionsResult.
	 */
	public static final int REQUEST_APP_SETTINGS = 8000;

	/**
	 * Created eagerly when the class loads; the flag and listener below are shared by every
	 * caller.
	 */
	private static PermissionHelper ourInstance = new PermissionHelper();

	/**
	 * True from the moment a request is sent until onRequestPermissionsResult runs; while set,
	 * further requests are dropped, so only one system dialog is pending at a time. If the result
	 * is never forwarded here it stays true and later requests are ignored.
	 */
	private boolean isRequest = false;
	/**
	 * The single listener for the next result; a request with a non-null listener replaces it,
	 * while a null listener leaves the previous one in place.
	 */
	private OnPermissionListener recordPermissionListener;

	public static PermissionHelper getInstance(){
		if(ourInstance == null){
			ourInstance = new PermissionHelper();
		}

		return ourInstance;
	}

	private PermissionHelper() {
	}

	/**
	 * Returns true when nothing in the group for type is missing; an unknown type gives null from
	 * getPermissions and so also counts as granted.
	 */
	public boolean isPermission(Activity activity, int type){
		if (!Version.hasM()) {
			return true;
		}

		ArrayList<String> permissions = getPermissions(activity, type);
		if (permissions == null || permissions.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as any listed permission has no rationale to show: for {CAMERA,
	 * RECORD_AUDIO} where only RECORD_AUDIO reports false, the result is true. The platform also
	 * reports false for a permission never requested, so true alone does not prove a permanent
	 * denial; a null array gives false.
	 */
	public boolean isRejectPermission(Activity activity, String[] permissions){
		if (!Version.hasM()) {
			return false;
		}

		if (permissions == null) {
			return false;
		}

		for (String permission : permissions) {
			if (!activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns early, without storing the listener, when nothing is missing or a request is already
	 * pending, so in those cases the listener is never called for this call.
	 */
	public void requestPermission(Activity activity ,int type, OnPermissionListener onResultPermission){
		if (!Version.hasM()) {
			return;
		}

		ArrayList<String> permissions = getPermissions(activity, type);
		if (permissions == null || permissions.size() <= 0) {
			return;
		}

		if(isRequest){
			return ;
		}

		if (onResultPermission != null) {
			recordPermissionListener = onResultPermission;
		}

		// type doubles as the request code, so the listener can tell groups apart by requestCode.
		activity.requestPermissions(permissions.toArray(new String[permissions.size()]), type);
		isRequest = true;
	}

	/**
	 * Maps a request code to its group; any other value leaves the result null.
	 */
	private ArrayList<String> getPermissions(Activity activity, int type){
		ArrayList<String> permissions = null;
		if(type == REQUEST_CODE_ALL){
			permissions = getPermissionsForAll(activity);
		}
		else if(type == REQUEST_CODE_ACCOUNT){
			permissions = getPermissionsForAccount(activity);
		}
		else if(type == REQUEST_CODE_STORAGE){
			permissions = getPermissionsForStorage(activity);
		}
		else if(type == REQUEST_CODE_RECORD){
			permissions = getPermissionsForRecord(activity);
		}
		else if(type == REQUEST_CODE_CAMERA){
			permissions = getPermissionsForCamera(activity);
		}
		else if(type == REQEUST_CODE_PHONE_STATE){
			permissions = getPermissionsForPhoneState(activity);
		}

		return permissions;
	}

	/**
	 * Lists the ungranted ones among camera, storage write, audio and accounts, in that order; an
	 * empty list means all four are held.
	 */
	public ArrayList<String> getPermissionsForAll(Activity activity){

		ArrayList<String> permissions = new ArrayList<String>();

		if (activity.checkSelfPermission(Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}

		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.RECORD_AUDIO);
		}

		if (activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.GET_ACCOUNTS);
		}

		return permissions;
	}

	public ArrayList<String> getPermissionsForAccount(Activity activity){

		ArrayList<String> permissions = new ArrayList<String>();

		if (activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.GET_ACCOUNTS);
		}

		return permissions;
	}

	public ArrayList<String> getPermissionsForStorage(Activity activity){

		ArrayList<String> permissions = new ArrayList<String>();

		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		return permissions;
	}

	/**
	 * Recording needs storage write plus audio; only the missing ones are listed.
	 */
	public ArrayList<String> getPermissionsForRecord(Activity activity){

		ArrayList<String> permissions = new ArrayList<String>();

		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.RECORD_AUDIO);
		}

		return permissions;
	}

	/**
	 * Camera capture needs camera plus storage write.
	 */
	public ArrayList<String> getPermissionsForCamera(Activity activity){

		ArrayList<String> permissions = new ArrayList<String>();

		if (activity.checkSelfPermission(Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}

		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		return permissions;
	}

	/**
	 * Phone group: read phone state plus Wi-Fi state.
	 */
	public ArrayList<String> getPermissionsForPhoneState(Activity activity){

		ArrayList<String> permissions = new ArrayList<String>();

		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (activity.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
		}

		return permissions;
	}

	/*
		마쉬멜로 이상이면 camera, storage, record, account, wifi state, phone state 권한이 모두 있는지 확인한다
		결과는 OnPermissionListener 콜백으로 받는다
	 */
	public boolean checkAllPermission(Activity activity, OnPermissionListener onResultPermission){
		// Returns true at once when Version.hasM() is false, and the listener is not called.
		// Unlike requestPermission with REQUEST_CODE_ALL, the check below covers six permissions,
		// adding Wi-Fi and phone state.
		if (!Version.hasM()) {
			return true;
		}

		ArrayList<String> permissions = new ArrayList<String>();

		if (activity.checkSelfPermission(Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}

		if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.RECORD_AUDIO);
		}

		if (activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.GET_ACCOUNTS);
		}

		if (activity.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
		}

		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=  PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		// The return value reflects only what is missing now: false means the answer comes later
		// through the listener, or not at all if another request was already pending.
		checkRequest(activity, onResultPermission, permissions, REQUEST_CODE_ALL);

		return permissions.isEmpty();
	}

	private void checkRequest(Activity activity, OnPermissionListener onResultPermission, ArrayList<String> permissions, int requestCode) {
		if (!permissions.isEmpty() && !isRequest) {
			if (onResultPermission != null) {
				recordPermissionListener = onResultPermission;
			}

			activity.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
			isRequest = true;
		}
	}

	/**
	 * Clears isRequest first, so a new request is possible even without a listener. The result is
	 * true only if at least one grant came back and all are granted: {GRANTED, GRANTED} gives
	 * true, {GRANTED, DENIED} false, and an empty array, as when the dialog is interrupted, false.
	 * The listener is kept afterwards.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		isRequest = false;
		if (recordPermissionListener != null) {
			boolean result = grantResults.length > 0;
			for (int grantResult : grantResults) {

				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					result = false;
					break;
				}
			}

			recordPermissionListener.onResult(requestCode, permissions, result);
		}
	}

	/**
	 * Builds but does not show the dialog; returns null when the application context is
	 * unavailable, whose package name is used for the settings link.
	 */
	public GameDuckDialog getPermissionSettingDialog(final Activity activity){
		final Context c = GameDuckApp.getContext();
		if(c == null){
			return null;
		}

		GameDuckDialog dialog =
						new GameDuckDialog.Builder(activity)
										.setTitle("Permission")
										.setMessage("ffffffff")
										.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + c.getPackageName()));
												myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
												// Started from the activity, so its onActivityResult
												// receives REQUEST_APP_SETTINGS.
												activity.startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
											}
										})
										.create();

		return dialog;
	}

	/**
	 * Same dialog built on the fragment's context; the settings screen is started from the
	 * fragment, so the fragment's onActivityResult receives REQUEST_APP_SETTINGS.
	 */
	public GameDuckDialog getPermissionSettingDialog(final Fragment fragment){
		final Context c = GameDuckApp.getContext();
		if(c == null){
			return null;
		}

		GameDuckDialog dialog =
						new GameDuckDialog.Builder(fragment.getContext())
										.setTitle("Permission")
										.setMessage("ffffffff")
										.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + c.getPackageName()));
												myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
												fragment.startActivityForResult(myAppSettings, REQUEST_APP_SETTINGS);
											}
										})
										.create();

		return dialog;
	}

	/**
	 * result is true only when every requested permission was granted; requestCode is the type, or
	 * REQUEST_CODE_ALL, that started the request.
	 */
	public interface OnPermissionListener {
		void onResult(int requestCode, String[] permissions, boolean result);
	}
}
