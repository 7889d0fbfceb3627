package com.raltetix.mobizen.gametalk.event.action;

/**
 * 게임이 설치완료 된것을 확인 후 수행 하는 액션
 */
public class InstallGameDoneAction {
    /**
     * Defaults to an empty string rather than null.
     */
    public String packagename = "";
}
