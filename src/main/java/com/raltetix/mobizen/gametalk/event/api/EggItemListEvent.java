/*
 * List event for egg items; is_new is forwarded unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class EggItemListEvent extends APIListEvent {
    public EggItemListEvent(boolean is_new) {
        super(is_new);
    }
}
