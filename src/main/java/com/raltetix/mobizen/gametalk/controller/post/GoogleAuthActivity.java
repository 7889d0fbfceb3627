/*
 * Runs a Google sign-in with the Plus login and YouTube upload scopes, or first launches an
 * authorization intent passed in by the caller, then posts a GoogleAuthAction with the caller's
 * request code, a success flag and the account name, and finishes. onCreate either starts the
 * passed intent or connects. A resolvable connection failure, or an OK result for request 9000,
 * leads back to connect. A non-OK activity result or an unresolvable failure sends a null account.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.mobizen.gametalk.event.action.GoogleAuthAction;

import de.greenrobot.event.EventBus;

/**
 * Google 계정 인증 후 결과를 GoogleAuthAction 이벤트로 전달한다.
 */
public class GoogleAuthActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Intent extra key for the int request code echoed back in GoogleAuthAction; it is 0 when
	 * absent.
	 */
	public static final String REQUEST_CODE = "com.raltetix.mobizen.gametalk.google.RequestAuth.code";
	/**
	 * Intent extra key for a Parcelable Intent to run before connecting.
	 */
	public static final String REQUEST_AUTHORIZATION_INTENT_PARAM = "com.raltetix.mobizen.gametalk.google.RequestAuth.param";

	private GoogleApiClient googleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent to_run = getIntent().getParcelableExtra(REQUEST_AUTHORIZATION_INTENT_PARAM);
		if (to_run != null) {
			// 9000 is the only request code that onActivityResult acts on.
			this.startActivityForResult(to_run, 9000);
		} else {
			connect();
		}
	}

	@Override
	protected void initActionBar()
	{
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
	}

	private void connect() {

		// The client is built once and reused when connect runs again after a resolution.
		if (googleApiClient == null) {
			googleApiClient = new GoogleApiClient.Builder(this)
					.addApi(Plus.API)
					.addScope(Plus.SCOPE_PLUS_LOGIN)
					.addScope(new Scope("https://www.googleapis.com/auth/youtube.upload"))
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}

		if (!googleApiClient.isConnected()) {
			googleApiClient.connect();

			// The progress shown here is dismissed by onConnectionFailed or sendResult.
			showProgress(0);
		} else {
			// Already connected, so the account is read and sent at once; onConnected does not use
			// its bundle.
			onConnected(null);
		}

	}

	/***
	 * =====================================================================================
	 * GoogleApiClient.ConnectionCallbacks
	 * =====================================================================================
	 */
	@Override
	public void onConnected(Bundle bundle) {
		String account = Plus.AccountApi.getAccountName(googleApiClient);

		sendResult(account);
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/***
	 * =====================================================================================
	 * GoogleApiClient.OnConnectionFailedListener
	 * =====================================================================================
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		dismissProgress();

		if (connectionResult.hasResolution()) {
			try {
				// The resolution's result returns through onActivityResult with 9000, which
				// reconnects on RESULT_OK.
				connectionResult.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the connection is tried again.
				connect();
			}
		} else {
			sendResult(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A non-OK result from either the passed intent or a resolution ends with a null account;
		// an OK result with another code does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9000:
				connect();
				break;
			}
		} else {
			sendResult(null);
		}
	}

	private void sendResult(final String account) {
		dismissProgress();

		int req_code = getIntent().getIntExtra(REQUEST_CODE, 0);

		// A null or empty account gives a false flag, e.g. a failed connection posts (req_code,
		// false) with account null.
		final GoogleAuthAction action = new GoogleAuthAction(req_code, !TextUtils.isEmpty(account));
		action.account = account;
		EventBus.getDefault().post(action);

		// Finishing leads to onDestroy, which disconnects the client.
		finish();
	}

	@Override
	protected void onDestroy() {
		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}
		super.onDestroy();
	}

}
