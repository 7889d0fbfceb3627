/*
 * List-style event for user pages with a dirty flag that starts false.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPagesEvent extends APIListEvent {
    public boolean dirty = false;

    public UserPagesEvent(boolean is_new) {
        super(is_new);
    }
}
