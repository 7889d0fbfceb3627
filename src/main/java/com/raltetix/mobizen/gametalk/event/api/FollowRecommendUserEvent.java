/*
 * Recommend-user API event that holds a group_check_count value.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FollowRecommendUserEvent extends APIEvent {
    public int group_check_count;

    public FollowRecommendUserEvent() {
        super();
    }
}
