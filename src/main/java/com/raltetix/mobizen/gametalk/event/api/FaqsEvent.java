/*
 * List event for FAQs; is_new is passed unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FaqsEvent extends APIListEvent {
    public FaqsEvent(boolean is_new) {
        super(is_new);
    }
}
