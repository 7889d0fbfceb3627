/*
 * Signs a user in through the LINE SDK. signup saves the listener and starts login from the held
 * activity, and a future listener reports once the login completes. On success the access token
 * and its mid become token and sns_id; on failure the listener gets a false result tagged line.
 * init, onDestory and onActivityResult are empty, since the result arrives only through the future
 * listener.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.model.AccessToken;

public class LoginSNSLine extends AbstractLoginSNS {

    // ------------------------------------------------------------
    // instances
    private FragmentActivity activity = null;

    // ------------------------------------------------------------
    // constructor
    public LoginSNSLine(FragmentActivity _activity) {
        activity = _activity;
    }

    // ------------------------------------------------------------
    // implements
    @Override
    public void init() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void signup(LoginListener loginListener) {
        mLoginListener = loginListener;

        // The auth manager is fetched from the SDK context on every call rather than kept in a
        // field.
        LineAuthManager mAuthManager = LineSdkContextManager.getSdkContext().getAuthManager();

        mAuthManager.login(activity).addFutureListener(new LineLoginFutureListener() {
            @Override
            public void loginComplete(LineLoginFuture future) {
                // Progress values other than SUCCESS and FAILED fall to default and produce no
                // callback.
                switch (future.getProgress()) {
                    case SUCCESS:
                        AccessToken currentAccessToken = future.getAccessToken();
                        token = currentAccessToken.accessToken;
                        sns_id = currentAccessToken.mid;
                        // LINE supplies no secret or email here, so both are sent as empty
                        // strings.
                        email = "";
                        secret = "";

                        // No callback is made when the mid is empty.
                        if (!TextUtils.isEmpty(sns_id)) {
                            mLoginListener.onCallback(true, sns_id, token, secret, email, "line", null);
                        }
                        break;
                    case FAILED:
                        mLoginListener.onCallback(false, null, null, null, null, "line", null);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
