/*
 * List event for installed games; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GamesInstalledEvent extends APIListEvent {
    public GamesInstalledEvent(boolean is_new) {
        super(is_new);
    }
}
