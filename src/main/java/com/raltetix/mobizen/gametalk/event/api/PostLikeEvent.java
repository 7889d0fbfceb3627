/*
 * After a successful response, sets post's like flag from the first PostLike in response_data and
 * adjusts the counts to match.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Post;

public class PostLikeEvent extends APIEvent {
    public Post post;

    @Override
    public void doAfterResponse() {
        if(response != null && response.is_success()) {
            // Expects a non-empty JSON array in response_data and a non-null post.
            JsonElement rawData = response.response_data.getAsJsonArray().get(0);
            Post.PostLike result = Post.gson().fromJson(rawData, Post.PostLike.class);

            post.like_yn = result.like_yn;
            if(post.is_liked()) {
                post.like_count++;
                if(post.is_hated()) {
                    // A liked post cannot stay hated, so the hate flag becomes the opposite of the
                    // returned value and hate_count drops by one, floored at 0.
                    post.hate_yn = BaseModel.opposition(result.like_yn);
                    post.hate_count--;
                    if(post.hate_count < 0) {
                        post.hate_count = 0;
                    }
                }
            } else {
                // Unliking at like_count 0 gives -1, which is clamped to 0.
                post.like_count--;
                if(post.like_count < 0 ) {
                    post.like_count = 0;
                }
            }
        }
    }
}
