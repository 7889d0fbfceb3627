package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.message.Message;

/**
 * 앱 안에서 새 메시지 알림 팝업을 띄울때 발생 하는 Action
 */
public class InAppNoticePopupAction {
    public enum NoticeType {
        NEW_MESSAGE,
        NEW_TEAM_MESSAGE
    }

    public NoticeType type;
    public Message message;
}
