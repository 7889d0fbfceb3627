/*
 * Plain event with no base class that carries one Post.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Post;

public class PostSocialActingEvent {
    public Post post;
}
