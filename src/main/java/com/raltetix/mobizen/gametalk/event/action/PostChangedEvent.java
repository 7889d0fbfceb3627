/*
 * Event wrapping one post passed to the constructor, stored by reference as given.
 */
package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.model.Post;

public class PostChangedEvent {
    public Post post;

    public PostChangedEvent(Post post) {
        this.post = post;
    }
}
