/*
 * API event for a post move request. Its type is fixed at construction, and isMoveRequest reads
 * the response code to tell whether a request is already recorded.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Post;

public class PostMoveRequestEvent extends APIEvent {

    public static final int TYPE_POST_MOVE_REQUEST = 8000;
    public static final int TYPE_POST_MOVE_REQUEST_EXISTS = 8001;

    public static final String CODE_ALEADY_REQUEST = "2009";
    public static final String CODE_NOT_REQUEST = "2010";

    public int type;
    public Post post;

    public PostMoveRequestEvent(int type) {
        this.type = type;
    }

    public boolean isMoveRequest() {
        // Only code 2009 gives true; code 2010, any other code, or a missing response all give
        // false.
        if(response != null && CODE_ALEADY_REQUEST.equals(response.response_code)) {
            return true;
        }
        return false;
    }

}
