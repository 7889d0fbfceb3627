/*
 * Signs a user in with the Twitter SDK's TwitterAuthClient. init creates the client, and signup
 * starts authorization from the held activity. onActivityResult forwards the activity result to
 * the client so the authorization can complete. On success the session's token, secret and user id
 * go to the saved listener; on failure the listener gets a false result tagged twitter.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class LoginSNSTwitter extends AbstractLoginSNS {

    // ------------------------------------------------------------
    // instances
    private TwitterAuthClient authClient;
    private FragmentActivity activity = null;

    // ------------------------------------------------------------
    // constructor
    public LoginSNSTwitter(FragmentActivity _activity) {
        activity = _activity;
    }

    // ------------------------------------------------------------
    // implements
    @Override
    public void init() {
        // init must run before signup and onActivityResult, since both use this client.
        authClient = new TwitterAuthClient();
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void signup(LoginListener loginListener) {
        mLoginListener = loginListener;
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                TwitterSession session = twitterSessionResult.data;

                token = session.getAuthToken().token;
                secret = session.getAuthToken().secret;
                sns_id = String.valueOf(session.getUserId());
                // Only email is left empty here; this provider also fills secret from the
                // session's auth token.
                email = "";

                // No callback is made when the user id string is empty.
                if (!TextUtils.isEmpty(sns_id)) {
                    mLoginListener.onCallback(true, sns_id, token, secret, email, "twitter", null);
                }
            }

            @Override
            public void failure(TwitterException e) {
                mLoginListener.onCallback(false, null, null, null, null, "twitter", null);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authClient.onActivityResult(requestCode, resultCode, data);
    }

}
