/*
 * API event carrying the Post being reported.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Post;

public class PostReportEvent extends APIEvent {
    public Post post;
}
