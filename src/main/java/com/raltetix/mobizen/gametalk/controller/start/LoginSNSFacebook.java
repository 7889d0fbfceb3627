/*
 * Wraps the Facebook LoginManager: init sets up the SDK and registers a callback manager, signup
 * logs out any current session and opens the login, and the forwarded activity result is turned by
 * the callback manager into onSuccess, onCancel or onError. Each outcome reaches the stored
 * LoginListener with the provider name "facebook". init must run before signup and
 * onActivityResult, which use the callback manager it creates.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Login through the Facebook SDK, started from the hosting fragment, whose results have to be
 * forwarded to onActivityResult.
 */
public class LoginSNSFacebook extends AbstractLoginSNS {

    // ------------------------------------------------------------
    // instances
    private Context appContext = null;
    /**
     * Passing the fragment to the login makes Facebook's screen return its result to that
     * fragment's onActivityResult.
     */
    private Fragment fragment = null;
    private CallbackManager callbackManager;

    // ------------------------------------------------------------
    // constructor
    public LoginSNSFacebook(Context _appContext, Fragment _fragment) {
        appContext = _appContext;
        fragment = _fragment;
    }

    // ------------------------------------------------------------
    // implements
    @Override
    public void init() {
        // The SDK is initialized only once per process, however many times init runs.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(appContext);
        }
        // A new callback manager is made on each init; results must be forwarded to this one for
        // the callback below to be reached.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                token = accessToken.getToken();
                sns_id = accessToken.getUserId();
                // E-mail and secret are always empty for Facebook; only the id, the token and the
                // profile name are passed on.
                email = "";
                secret = "";
                Profile profile = Profile.getCurrentProfile();

                // Success is reported only with a non-empty id.
                if (!TextUtils.isEmpty(sns_id)) {
                    mLoginListener.onCallback(true, sns_id, token, secret, email, "facebook", profile != null ? profile.getName() : null);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error give the listener the same failure.
                mLoginListener.onCallback(false, null, null, null, null, "facebook", null);
            }

            @Override
            public void onError(FacebookException error) {
                mLoginListener.onCallback(false, null, null, null, null, "facebook", null);
            }
        });
    }

    @Override
    public void onDestory() {
        LoginManager.getInstance().registerCallback(callbackManager, null);
    }

    @Override
    public void signup(LoginListener loginListener) {
        mLoginListener = loginListener;
        // A stale session of another account would be reused silently otherwise.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
