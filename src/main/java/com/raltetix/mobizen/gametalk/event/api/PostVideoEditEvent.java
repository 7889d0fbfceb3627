/*
 * Plain event, not an API event, that hands one PostContent to video editing.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.PostContent;

public class PostVideoEditEvent {

    public PostContent postContent;

    public PostVideoEditEvent(PostContent postContent) {
        this.postContent = postContent;
    }
}
