/*
 * List event for unread message boxes that also holds an unread count.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessageBoxesNotReadEvent extends APIListEvent {
    public int count;
    public MessageBoxesNotReadEvent(boolean is_new) {
        super(is_new);
    }
}
