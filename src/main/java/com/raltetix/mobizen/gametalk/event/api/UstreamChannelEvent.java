/*
 * Plain class, not an APIEvent subclass, that wraps one Post passed to its constructor.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Post;

public class UstreamChannelEvent {

	public Post post;

    public UstreamChannelEvent(Post post) {
        this.post = post;
    }

}
