/*
 * API event carrying the Post to hide from the timeline.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Post;

public class PostHideFromTimelineEvent extends APIEvent {
    public Post post;
}
