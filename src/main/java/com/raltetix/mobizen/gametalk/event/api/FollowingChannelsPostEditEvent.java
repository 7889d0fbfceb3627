/*
 * List event for editing following-channel posts; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FollowingChannelsPostEditEvent extends APIListEvent {
    public FollowingChannelsPostEditEvent(boolean is_new) {
        super(is_new);
    }
}
