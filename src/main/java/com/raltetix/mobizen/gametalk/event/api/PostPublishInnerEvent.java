/*
 * Upload event holding a Post and an event_idx; it has the same shape as PostPublishEvent but is a
 * separate class.
 */
package com.raltetix.mobizen.gametalk.event.api;

import android.content.Context;

import com.raltetix.mobizen.gametalk.model.Post;

public class PostPublishInnerEvent extends PostUploadEvent {

    public PostPublishInnerEvent(Context context) {
        super(context);
    }
    public Post post;
    public long event_idx;
}
