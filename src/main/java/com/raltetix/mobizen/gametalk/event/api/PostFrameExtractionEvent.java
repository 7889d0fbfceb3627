/*
 * Plain event, not an API event, that hands one PostContent to frame extraction.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.PostContent;

public class PostFrameExtractionEvent {

    public PostContent postContent;

    public PostFrameExtractionEvent(PostContent postContent) {
        this.postContent = postContent;
    }
}
