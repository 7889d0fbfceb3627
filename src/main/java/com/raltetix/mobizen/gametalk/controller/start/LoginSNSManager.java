/*
 * Routes social sign-up to one handler per provider and forwards lifecycle events to them. The
 * shared instance comes from getInstance, and init must supply the application context, activity
 * and fragment before signup. Each handler is built from these at signup time: Facebook from the
 * context and fragment, the rest from the activity. signup replaces the chosen provider's handler
 * with a new one and calls its init and then its signup. It keeps the handler so that
 * onActivityResult and onDestory reach every handler created so far.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class LoginSNSManager {

    // ------------------------------------------------------------
    // instance
    private static volatile LoginSNSManager instance = null;
    private FragmentActivity activity = null;
    private Context appContext = null;
    private Fragment fragment = null;

    /**
     * Latest handler per provider; null until that provider's signup is first used, and never
     * reset afterwards.
     */
    private LoginSNSGoogle mLoginSNSGoogle = null;
    private LoginSNSFacebook mLoginSNSFacebook = null;
    private LoginSNSKakao mLoginSNSKakao = null;
    private LoginSNSLine mLoginSNSLine = null;
    private LoginSNSTwitter mLoginSNSTwitter = null;

    // ------------------------------------------------------------
    // method
    public static LoginSNSManager getInstance() {
        if (instance == null) {
            instance = new LoginSNSManager();
        }

        return instance;
    }

    /**
     * Stores references only; calling init again affects handlers built by later signups, not ones
     * already created.
     */
    public void init(Context _appContext, FragmentActivity _activity, Fragment _fragment) {
        appContext = _appContext;
        activity = _activity;
        fragment = _fragment;
    }

    public void onDestory() {
        if (mLoginSNSGoogle != null) {
            mLoginSNSGoogle.onDestory();
        }
        if (mLoginSNSFacebook != null) {
            mLoginSNSFacebook.onDestory();
        }
        if (mLoginSNSKakao != null) {
            mLoginSNSKakao.onDestory();
        }
        if (mLoginSNSLine != null) {
            mLoginSNSLine.onDestory();
        }
        if (mLoginSNSTwitter != null) {
            mLoginSNSTwitter.onDestory();
        }
    }

    /**
     * Each call builds a new handler, so a repeated sign-up with the same provider starts fresh.
     * For example, ACCOUNT_TYPE_LINE creates a LoginSNSLine on activity, calls init, then signup
     * with loginListener.
     */
    public void signup(AbstractLoginSNS.AccountType accountType, LoginListener loginListener) {
        switch (accountType) {
            case ACCOUNT_TYPE_GOOGLE:
                mLoginSNSGoogle = new LoginSNSGoogle(activity);
                mLoginSNSGoogle.init();
                mLoginSNSGoogle.signup(loginListener);
                break;
            case ACCOUNT_TYPE_FACEBOOK:
                mLoginSNSFacebook = new LoginSNSFacebook(appContext, fragment);
                mLoginSNSFacebook.init();
                mLoginSNSFacebook.signup(loginListener);
                break;
            case ACCOUNT_TYPE_KAKAO:
                // Only Kakao tears down its previous handler first, because each Kakao handler
                // adds a callback to the shared Kakao session; otherwise the old callback would
                // stay registered and also react to the new session.
                if (mLoginSNSKakao != null) {
                    mLoginSNSKakao.onDestory();
                }
                mLoginSNSKakao = new LoginSNSKakao(activity);
                mLoginSNSKakao.init();
                mLoginSNSKakao.signup(loginListener);
                break;
            case ACCOUNT_TYPE_LINE:
                mLoginSNSLine = new LoginSNSLine(activity);
                mLoginSNSLine.init();
                mLoginSNSLine.signup(loginListener);
                break;
            case ACCOUNT_TYPE_TWITTER:
                mLoginSNSTwitter = new LoginSNSTwitter(activity);
                mLoginSNSTwitter.init();
                mLoginSNSTwitter.signup(loginListener);
                break;
            // Any other account type does nothing, and the listener is never called.
            default:
        }
    }

    /**
     * Every existing handler is offered every result, including handlers left from earlier
     * sign-ups; matching the request code is left to each handler or its SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mLoginSNSGoogle != null) {
            mLoginSNSGoogle.onActivityResult(requestCode, resultCode, data);
        }
        if (mLoginSNSFacebook != null) {
            mLoginSNSFacebook.onActivityResult(requestCode, resultCode, data);
        }
        if (mLoginSNSKakao != null) {
            mLoginSNSKakao.onActivityResult(requestCode, resultCode, data);
        }
        if (mLoginSNSLine != null) {
            mLoginSNSLine.onActivityResult(requestCode, resultCode, data);
        }
        if (mLoginSNSTwitter != null) {
            mLoginSNSTwitter.onActivityResult(requestCode, resultCode, data);
        }
    }

}
