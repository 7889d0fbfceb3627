/*
 * Installed-game follow event; the constructor sets isShowToast to true.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FollowingInstallGameEvent extends APIEvent {
    public boolean isShowToast;

    public FollowingInstallGameEvent() {
        isShowToast = true;
    }
}
