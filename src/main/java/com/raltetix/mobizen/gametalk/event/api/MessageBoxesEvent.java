/*
 * List event for message boxes; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessageBoxesEvent extends APIListEvent {
    public MessageBoxesEvent(boolean is_new) {
        super(is_new);
    }
}
