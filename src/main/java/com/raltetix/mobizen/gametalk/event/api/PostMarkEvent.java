/*
 * After a successful response, reads a PostMark from the first element of response_data and moves
 * bookmark_count up or down by one to match the new flag. The count never goes below zero.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.model.Post;

public class PostMarkEvent extends APIEvent {
    public Post post;

    @Override
    public void doAfterResponse() {
        if(response != null && response.is_success()) {
            JsonElement rawData = response.response_data.getAsJsonArray().get(0);
            Post.PostMark result = Post.gson().fromJson(rawData, Post.PostMark.class);

            post.marked_yn = result.marked_yn;
            if(post.is_marked()) {
                post.bookmark_count++;
            } else {
                post.bookmark_count--;
                if(post.bookmark_count < 0) {
                    post.bookmark_count = 0;
                }
            }
            // Keeps marked_count equal to bookmark_count; for example, marking at 3 leaves both at
            // 4.
            post.marked_count = post.bookmark_count;
        }
    }
}
