/*
 * After a successful response, updates post's hate flag from the reply and adjusts the counts so
 * that none drops below zero.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Post;

public class PostHateEvent extends APIEvent {
    public Post post;

    @Override
    public void doAfterResponse() {
        if(response != null && response.is_success()) {
            // Expects response_data to be a non-empty JSON array and post to be non-null; the hate
            // state comes back in the PostLike like_yn field.
            JsonElement rawData = response.response_data.getAsJsonArray().get(0);
            Post.PostLike result = Post.gson().fromJson(rawData, Post.PostLike.class);

            post.hate_yn = result.like_yn;
            if (post.is_hated()) {
                post.hate_count++;
                if(post.is_liked()) {
                    // A hated post loses its like: the like flag becomes the opposite of the
                    // returned value and one like is removed.
                    post.like_yn = BaseModel.opposition(result.like_yn);
                    post.like_count--;
                    if(post.like_count < 0) {
                        post.like_count = 0;
                    }
                }
            } else {
                // Removing a hate from a count of 0 gives -1, which the next check clamps back to
                // 0.
                post.hate_count--;
                if(post.hate_count < 0) {
                    post.hate_count = 0;
                }
            }
        }
    }
}
