/*
 * Applies the server's answer to a like toggle to the carried comment, copying the returned like
 * flag and moving the like count up or down to match.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.model.Comment;
import com.raltetix.mobizen.gametalk.model.Post;

public class CommentLikeEvent extends CommentBaseEvent {
    public Comment comment;

    @Override
    public void doAfterResponse() {
        super.doAfterResponse();
        if (response != null && response.is_success()) {
            // Assumes response_data is a non-empty JSON array; only its first element is parsed as
            // the like state.
            JsonElement json = response.response_data.getAsJsonArray().get(0);
            Post.PostLike post_like = Post.gson().fromJson(json, Post.PostLike.class);
            comment.like_yn = post_like.like_yn;
            if (comment.is_liked()) {
                ++comment.like_count;
            } else {
                --comment.like_count;
                // Clamps at zero, so unliking a comment that shows 0 likes leaves 0 rather than
                // -1.
                if (comment.like_count < 0) {
                    comment.like_count = 0;
                }
            }
        }
    }
}
