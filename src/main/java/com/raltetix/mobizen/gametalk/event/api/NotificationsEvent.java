/*
 * Notifications list event with an isLoadNotRead flag, which is false until a caller sets it.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class NotificationsEvent extends APIListEvent {
    public boolean isLoadNotRead = false;

    public NotificationsEvent(boolean is_new) {
        super(is_new);
    }
}
