/*
 * Result of a Google account authorization, tagged with its request code so each listener can use
 * isMine to ignore results for other requests.
 */
package com.raltetix.mobizen.gametalk.event.action;

/**
 * Google 계정 인증 결과. 요청 코드로 요청한 쪽을 구분한다.
 */
public class GoogleAuthAction {
    public String account;

    private int requestCode;
    private boolean authorized;

    public GoogleAuthAction(int requestCode, boolean authorized) {
        this.requestCode = requestCode;
        this.authorized = authorized;
    }

    public boolean isMine(int requestCode) {
        return this.requestCode == requestCode;
    }

    public boolean isAuthorized() {
        return authorized;
    }
}
