/*
 * List API event that only forwards the is_new flag to its parent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class BizChannelsEvent extends APIListEvent {

    public BizChannelsEvent(boolean is_new) {
        super(is_new);
    }
}
