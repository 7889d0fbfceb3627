/*
 * API event with its own is_new flag, true unless the constructor argument sets it false.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class BadgeNotificationReadEvent extends APIEvent {

    public boolean is_new = true;

    public BadgeNotificationReadEvent() {
    }

    public BadgeNotificationReadEvent(boolean is_new) {
        this.is_new = is_new;
    }
}
