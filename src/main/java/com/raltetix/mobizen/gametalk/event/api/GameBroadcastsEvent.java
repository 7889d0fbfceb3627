/*
 * List event for game broadcasts; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameBroadcastsEvent extends APIListEvent {
    public GameBroadcastsEvent(boolean is_new) {
        super(is_new);
    }
}
