/*
 * List event for followed users; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FollowUserEvent extends APIListEvent {
    public FollowUserEvent(boolean is_new) {
        super(is_new);
    }
}
