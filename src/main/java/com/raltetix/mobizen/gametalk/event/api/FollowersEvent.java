/*
 * List event for followers; is_new is passed unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FollowersEvent extends APIListEvent {
    public FollowersEvent(boolean is_new) {
        super(is_new);
    }
}
