package com.raltetix.mobizen.gametalk.event.action;

/**
 * 알림 화면의 탭이 선택 되었을때 발생 하는 Action. tag 는 선택된 탭 fragment 의 클래스 이름이다.
 */
public class NotificationTabSelectedAction {
    private String tag;

    public NotificationTabSelectedAction(String tag) {
        this.tag = tag;
    }

    public boolean isMine(String tag) {
        return tag != null && tag.equals(this.tag);
    }
}
