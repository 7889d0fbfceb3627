/*
 * List event for followings; is_new is passed unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FollowingsEvent extends APIListEvent {
    public FollowingsEvent(boolean is_new) {
        super(is_new);
    }
}
