/*
 * List event for comment likes; is_new is handed unchanged to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class CommentLikesEvent extends APIListEvent {
    public CommentLikesEvent(boolean is_new) {
        super(is_new);
    }
}
