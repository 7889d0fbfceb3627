// Stand-in for the Kakao SDK (com.kakao.usermgmt.callback.UnLinkResponseCallback).
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;

/**
 * Answer of UserManagement.requestUnlink.
 */
public abstract class UnLinkResponseCallback {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(Long result);
}
