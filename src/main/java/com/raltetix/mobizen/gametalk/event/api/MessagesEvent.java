/*
 * Paged list event for one room's messages; it forwards is_new to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessagesEvent extends APIListEvent {
    public long roomIdx;
    public int  getType;
    public boolean isRoomOpen;
    public MessagesEvent(boolean is_new) {
        super(is_new);
    }
}
