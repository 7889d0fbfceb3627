/*
 * List event for blocked message users; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessageBlockListEvent extends APIListEvent {
    public MessageBlockListEvent(boolean is_new) {
        super(is_new);
    }
}
