/*
 * Event carrying one long index, set by the constructor and publicly writable.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class MessageBoxDeleteEvent {
    public long widh_idx;

    public MessageBoxDeleteEvent(long widh_idx) {
        this.widh_idx = widh_idx;
    }
}
