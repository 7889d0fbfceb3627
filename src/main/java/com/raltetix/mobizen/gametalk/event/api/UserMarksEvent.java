/*
 * List-style event for user marks that forwards is_new to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserMarksEvent extends APIListEvent {

    public UserMarksEvent(boolean is_new) {
        super(is_new);
    }
}
