/*
 * List-style event for systems channels that passes its is_new flag straight to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class SystemsChannelsEvent extends APIListEvent {

    public SystemsChannelsEvent(boolean is_new) {
        super(is_new);
    }
}
