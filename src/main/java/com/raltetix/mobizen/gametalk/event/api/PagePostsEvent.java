/*
 * List event for page posts that only forwards is_new to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class PagePostsEvent extends APIListEvent {
    public PagePostsEvent(boolean is_new) {
        super(is_new);
    }
}
