/*
 * Notice-popup list event that adds a type_idx, which stays 0 unless a caller sets it.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class NoticePopupEvent extends APIListEvent {
    public NoticePopupEvent(boolean is_new) {
        super(is_new);
    }

    public long type_idx;
}
