package com.raltetix.mobizen.gametalk.event.action;

/**
 * Notification Tab 중 하나가 선택 되었을때 발생 하는 Action
 */
public class NotificationTabSelectAction {

    /**
     * Defaults to 0 when the sender does not assign it.
     */
    public int tabIndex;
}
