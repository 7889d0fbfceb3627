/*
 * List event for new channels that only forwards is_new to its base class.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class NewChannelsEvent extends APIListEvent {

    public NewChannelsEvent(boolean is_new) {
        super(is_new);
    }
}
