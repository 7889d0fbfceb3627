package com.raltetix.mobizen.gametalk.event.api;

/**
 * 모든 Activity 를 삭제한다. (특별한 목적을 위해 생성)
 */
public class ActivityStackClearEvent {
    /**
     * Carries no data; the event type alone triggers the clear.
     */
    public ActivityStackClearEvent() {
    }
}
