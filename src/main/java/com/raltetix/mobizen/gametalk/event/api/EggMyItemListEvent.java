/*
 * List event for the user's own items, scoped by event_idx.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class EggMyItemListEvent extends APIListEvent {
    public long event_idx;

    public EggMyItemListEvent(boolean is_new) {
        super(is_new);
    }
}
