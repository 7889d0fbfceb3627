/*
 * Copies share_count into post after a successful API response by parsing response_data as
 * Post.PostShare. post must be set before doAfterResponse runs. A missing or failed response
 * leaves post unchanged.
 */
package com.raltetix.mobizen.gametalk.controller.post.share.event;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.Post;

public class PostShareEvent extends APIEvent {
    public Post post;

    @Override
    public void doAfterResponse() {
        if (response != null && response.is_success()) {
            JsonElement element = response.response_data;
            Post.PostShare shares = Post.gson().fromJson(element, Post.PostShare.class);
            post.share_count = shares.share_count;
        }
    }
}
