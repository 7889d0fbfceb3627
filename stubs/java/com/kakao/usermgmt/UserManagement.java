// Stand-in for the Kakao SDK (com.kakao.usermgmt.UserManagement).
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/**
 * Answers, on the main thread, from the account that the Session stand-in signed in; the user id is the account
 * name's number, or one made from the name.
 */
public class UserManagement {

    /**
     * Kakao's servers give the real id; here "42" gives 42 and other names give their hash with
     * the sign bit cleared.
     */
    private static long userId(String accountName) {
        try {
            return Long.parseLong(accountName);
        } catch (NumberFormatException e) {
            return accountName.hashCode() & 0x7fffffffL;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void requestMe(final MeResponseCallback callback) {
        final String account = Session.getCurrentSession().getAccountName();
        post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onSessionClosed(new ErrorResult("The session is closed"));
                } else {
                    callback.onSuccess(new UserProfile(userId(account)));
                }
            }
        });
    }

    public static void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }

    /**
     * Only closes the local session, where the real SDK unlinks the app on Kakao's servers.
     */
    public static void requestUnlink(final UnLinkResponseCallback callback) {
        final String account = Session.getCurrentSession().getAccountName();
        Session.getCurrentSession().close();
        post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onSessionClosed(new ErrorResult("The session is closed"));
                } else {
                    callback.onSuccess(userId(account));
                }
            }
        });
    }
}
