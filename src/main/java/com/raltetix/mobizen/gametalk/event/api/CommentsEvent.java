/*
 * List event for comments, with flags for scrolling to the bottom, reloading and paging direction,
 * all false by default.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class CommentsEvent extends APIListEvent {
    public long event_idx;
    public boolean scroll_to_bottom = false;
    public boolean reload = false;
    public boolean direction_next = false;

    public CommentsEvent(boolean is_new) {
        super(is_new);
    }
}
