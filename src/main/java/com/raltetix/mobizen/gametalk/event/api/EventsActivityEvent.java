/*
 * List event for event activity entries; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class EventsActivityEvent extends APIListEvent {
    public EventsActivityEvent(boolean is_new) {
        super(is_new);
    }
}
