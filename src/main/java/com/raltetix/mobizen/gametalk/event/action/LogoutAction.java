/*
 * Logout event carrying a code and a message, both empty strings unless assigned.
 */
package com.raltetix.mobizen.gametalk.event.action;

/**
 * 로그아웃 이벤트
 */
public class LogoutAction {

    public String code = "";
    public String message = "";

}
