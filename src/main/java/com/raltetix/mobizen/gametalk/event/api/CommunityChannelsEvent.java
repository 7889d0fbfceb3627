/*
 * List event for community channels; is_new is forwarded unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class CommunityChannelsEvent extends APIListEvent {
    public CommunityChannelsEvent(boolean is_new) {
        super(is_new);
    }
}
