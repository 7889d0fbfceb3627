/*
 * List event for following channels; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FollowingChannelsEvent extends APIListEvent {
    public FollowingChannelsEvent(boolean is_new) {
        super(is_new);
    }
}
