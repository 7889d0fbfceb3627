/*
 * List event for events; is_new is passed unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class EventsEvent extends APIListEvent {
    public EventsEvent(boolean is_new) {
        super(is_new);
    }
}
