package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.PostContent;

/**
 * API event carrying the PostContent that was updated.
 */
public class PostContentUpdateEvent extends APIEvent {
    public PostContent postContent;
}
