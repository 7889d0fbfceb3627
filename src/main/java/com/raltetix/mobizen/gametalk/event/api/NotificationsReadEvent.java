/*
 * List event for read notifications that only forwards is_new to its base.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class NotificationsReadEvent extends APIListEvent {
    public NotificationsReadEvent(boolean is_new) {
        super(is_new);
    }
}
