/*
 * List API event adding a current page, zero by default, and a sort order defaulting to date.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class ChannelPostsEvent extends APIListEvent {

    public int current_page;

    /**
     * 최신 : date
     */
    public String order = "date";

    public ChannelPostsEvent(boolean is_new) {
        super(is_new);
    }
}
