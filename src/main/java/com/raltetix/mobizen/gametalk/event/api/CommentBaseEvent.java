/*
 * API event that, after a successful response, parses the first data array element into a result
 * holding a supply name; otherwise result stays as it was.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.model.Post;

public class CommentBaseEvent extends APIEvent {

    public CommentResult result;

    @Override
    public void doAfterResponse() {
        if (response != null && response.is_success()) {
            // No exception is caught here, so an empty or non-array payload throws to the caller.
            JsonElement element = response.response_data.getAsJsonArray().get(0);

            result = Post.gson().fromJson(element, CommentResult.class);
        }
    }

    public class CommentResult {
        public String supply_name;
    }

}
