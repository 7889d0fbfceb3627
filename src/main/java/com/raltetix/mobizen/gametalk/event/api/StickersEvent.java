/*
 * Stickers list event with a type_idx field, which stays 0 unless a caller sets it.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class StickersEvent extends APIListEvent {
    public StickersEvent(boolean is_new) {
        super(is_new);
    }

    public long type_idx;
}
