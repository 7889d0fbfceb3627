// Stand-in for the Kakao SDK (com.kakao.usermgmt.callback.LogoutResponseCallback).
package com.kakao.usermgmt.callback;

/**
 * Answer of UserManagement.requestLogout.
 */
public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
