/*
 * List event for post actions that only forwards is_new to its base class.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class PostActionsEvent extends APIListEvent {
    public PostActionsEvent(boolean is_new) {
        super(is_new);
    }
}
