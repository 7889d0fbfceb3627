/*
 * Signs a user in through Kakao. init registers a callback on the shared Kakao session. signup
 * closes any open session and opens a new one through the KakaoTalk app. onActivityResult hands
 * the returned result to the session. When the session opens, the callback requests the user
 * profile and reports to the listener saved by signup, with the Kakao user id as sns_id and the
 * session access token as token. init must run before signup, and onDestory removes this
 * instance's callback from the shared session.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

public class LoginSNSKakao extends AbstractLoginSNS {

    // ------------------------------------------------------------
    // instances
    private KaKaoCallback kakaoCallback;
    /**
     * Activity the KakaoTalk login is launched from; set once by the constructor.
     */
    private FragmentActivity activity = null;

    // ------------------------------------------------------------
    // constructor
    public LoginSNSKakao(FragmentActivity _activity) {
        activity = _activity;
    }

    // ------------------------------------------------------------
    // implements
    @Override
    public void init() {
        // A fresh callback per instance, so onDestory removes exactly the one this instance added
        // and no other.
        kakaoCallback = new KaKaoCallback();
        Session.getCurrentSession().addCallback(kakaoCallback);
    }

    @Override
    public void onDestory() {
        Session.getCurrentSession().removeCallback(kakaoCallback);
    }

    @Override
    public void signup(LoginListener loginListener) {
        mLoginListener = loginListener;

        // Close any open session before starting a new KakaoTalk login
        if (!Session.getCurrentSession().isClosed()) {
            Session.getCurrentSession().close();
        }
        // The outcome reaches the listener only through the callback added in init; without init
        // this instance hears nothing from the session.
        Session.getCurrentSession().open(AuthType.KAKAO_TALK, activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
        }
    }

    private class KaKaoCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            UserManagement.requestMe(new MeResponseCallback() {
                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    // A closed session and a user not signed up to the app both report failure,
                    // with only the provider name set and every other field null.
                    mLoginListener.onCallback(false, null, null, null, null, "kakao", null);
                }

                @Override
                public void onNotSignedUp() {
                    mLoginListener.onCallback(false, null, null, null, null, "kakao", null);
                }

                @Override
                public void onSuccess(UserProfile result) {
                    token = Session.getCurrentSession().getAccessToken();
                    sns_id = String.valueOf(result.getId());
                    // Email and secret are not read from the profile; on success they are sent as
                    // empty strings, unlike the nulls of a failure callback.
                    email = "";
                    secret = "";

                    // The listener is called only when an id was obtained; otherwise no callback
                    // is made at all.
                    if (!TextUtils.isEmpty(sns_id)) {
                        mLoginListener.onCallback(true, sns_id, token, secret, email, "kakao", null);
                    }
                }

            });
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            // A null exception produces no callback, so the listener then receives nothing.
            if (exception != null) {
                mLoginListener.onCallback(false, null, null, null, null, "kakao", null);
            }
        }
    }

}
