/*
 * List event for user item gifts; is_new is forwarded unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class EggUserItemGiftListEvent extends APIListEvent {
    public EggUserItemGiftListEvent(boolean is_new) {
        super(is_new);
    }
}
