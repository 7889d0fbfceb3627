/*
 * List event carrying a positionStart and itemCount range; its constructor only forwards is_new,
 * leaving both fields at zero.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class RecommendedGroupFollowersEvent extends APIListEvent {
    public  int positionStart;
    public int itemCount;

    public RecommendedGroupFollowersEvent(boolean is_new) {
        super(is_new);
    }

}
