/*
 * Handles the result of the all-permissions request for the splash screen: a grant opens the intro
 * screen in a new task and closes the splash, a denial only closes it.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Intent;

import com.raltetix.mobizen.gametalk.common.PermissionHelper;

class IntroPermissionListener implements PermissionHelper.OnPermissionListener {
	/**
	 * Must be set before onResult runs, since every branch uses it.
	 */
	SplashActivity splashActivity;
	@Override
	public void onResult(int requestCode, String[] permission, boolean grant) {
		if (requestCode == PermissionHelper.REQUEST_CODE_ALL) {
			if (grant) {
				Intent intent = new Intent(splashActivity.getApplicationContext(), IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
				splashActivity.startActivity(intent);
				splashActivity.finish();
			} else {
				splashActivity.finish();
			}
		}
	}
}
