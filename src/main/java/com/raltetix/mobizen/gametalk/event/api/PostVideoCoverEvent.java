/*
 * Plain event, not an API event, that hands one PostContent to video cover handling.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.PostContent;

public class PostVideoCoverEvent {
    public PostContent postContent;

    public PostVideoCoverEvent(PostContent postContent) {
        this.postContent = postContent;
    }
}
