/*
 * List-style event for user recommendations, forwarding is_new to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserRecommendEvent extends APIListEvent {

    public UserRecommendEvent(boolean is_new) {
        super(is_new);
    }
}
