/*
 * signup connects a GoogleApiClient built in init with the Plus API; once connected, the account
 * name is read and an OAuth token for it is fetched in the background, and both reach the
 * LoginListener with the provider name "google" and an empty secret. A connection failure with a
 * resolution starts Play services' resolution screen, whose result comes back through
 * onActivityResult and either reconnects or reports failure; any other failure is reported at
 * once. init must run before signup, which uses the client it builds.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

/**
 * Login with the device's Google account through Play services: the connected account name is
 * the user id and the e-mail, and an OAuth token of that account is the access token.
 */
public class LoginSNSGoogle extends AbstractLoginSNS implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the resolution screen; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_RESOLVE = 9001;
    /**
     * Scope string for GoogleAuthUtil.getToken, asking for profile and e-mail access.
     */
    private static final String TOKEN_SCOPE = "oauth2:profile email";

    // ------------------------------------------------------------
    // instances
    private FragmentActivity activity = null;
    private GoogleApiClient googleApiClient;

    // ------------------------------------------------------------
    // constructor
    public LoginSNSGoogle(FragmentActivity _activity) {
        activity = _activity;
    }

    // ------------------------------------------------------------
    // implements
    @Override
    public void init() {
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onDestory() {
        // Disconnects only a connected client, so onDestory before init or after a failed connect
        // does nothing.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void signup(LoginListener loginListener) {
        mLoginListener = loginListener;
        googleApiClient.connect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_RESOLVE) return;
        if (resultCode == FragmentActivity.RESULT_OK) {
            // After the user resolves the problem, connecting again leads to onConnected; a
            // cancelled resolution is reported as failure.
            googleApiClient.connect();
        } else {
            mLoginListener.onCallback(false, null, null, null, null, "google", null);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Read on the main thread while connected; the name serves both as the user id and as the
        // e-mail.
        final String account = Plus.AccountApi.getAccountName(googleApiClient);
        // The token call blocks, so it runs off the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleAuthUtil.getToken(activity, account, TOKEN_SCOPE);
                } catch (Exception e) {
                    // Every exception from the token call becomes null and so a reported failure
                    // below.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String accessToken) {
                // An empty account name fails too, even when a token came back.
                if (TextUtils.isEmpty(account) || accessToken == null) {
                    mLoginListener.onCallback(false, null, null, null, null, "google", null);
                    return;
                }
                sns_id = account;
                token = accessToken;
                email = account;
                secret = "";
                mLoginListener.onCallback(true, sns_id, token, secret, email, "google", null);
            }
        }.execute();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, REQUEST_RESOLVE);
                // Returns so no failure is reported while the resolution screen is open; its
                // answer arrives through onActivityResult with REQUEST_RESOLVE.
                return;
            } catch (IntentSender.SendIntentException e) {
                // falls through to the failure below
            }
        }
        mLoginListener.onCallback(false, null, null, null, null, "google", null);
    }
}
