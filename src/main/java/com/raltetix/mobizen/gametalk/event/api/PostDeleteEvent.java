package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Post;

/**
 * API event carrying the Post being deleted.
 */
public class PostDeleteEvent extends APIEvent {
    public Post post;
}
