/*
 * Notices list event that only forwards is_new to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class NoticesEvent extends APIListEvent {
    public NoticesEvent(boolean is_new) {
        super(is_new);
    }
}
