/*
 * List-style event for user posts, forwarding is_new to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPostsEvent extends APIListEvent {

    public UserPostsEvent(boolean is_new) {
        super(is_new);
    }
}
