/*
 * Follow or unfollow event that, after a successful response, writes the resulting follow state
 * into the carried user and moves its follower count up or down to match. A show tag, built from a
 * class name and a user index, is stored by setShowTAG and compared later by isAvailShowTAG.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;

public class FollowEvent extends APIEvent {

    private String showTag;

    public void setShowTAG(String className, long user_idx) {
        this.showTag = makeTag(className, user_idx);
    }

    /**
     * Joins the two parts with a slash, so ("Profile", 42) gives "Profile/42".
     */
    private String makeTag(String className, long user_idx) {
        return className + "/" + user_idx;
    }

    public boolean isAvailShowTAG(String className, long user_idx) {
        String checkTag = makeTag(className, user_idx);
        // Returns false until setShowTAG has been called.
        return (showTag != null) ? showTag.equals(checkTag) : false;
    }

    public static final String CODE_TOGGLE_ERROR = "2936";

    /**
     * Needs a non-null response and response_code, or this throws.
     */
    public boolean isAlreadyFollowUser() {
        return response.response_code.equals(CODE_TOGGLE_ERROR);
    }

    public User user;
    public Post post;
    /**
     * Fallback follow state, used when a successful response carries no data.
     */
    public String reqFollow = "N";

    public FollowEvent() {
        showTag = null;
    }

    @Override
    public void doAfterResponse() {
        User.Follow follow = null;
        if (response != null && response.is_success()) {
            if (response.response_data != null) {
                JsonElement json = response.response_data.getAsJsonArray().get(0);
                follow = User.gson().fromJson(json, User.Follow.class);
            }
            if (user != null) {
                // With no response data, reqFollow supplies the state, which is "N" unless it was
                // set.
                user.follow_yn = (follow != null) ? follow.follow_yn : reqFollow;
                if (user.is_following()) {
                    ++user.follower_count;
                } else {
                    // Decrements whenever the new state is not following.
                    --user.follower_count;
                }
            }
        }
    }
}
