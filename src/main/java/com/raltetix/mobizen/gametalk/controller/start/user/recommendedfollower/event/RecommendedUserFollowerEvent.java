/*
 * API event that wraps a RecommendedActionBarEvent in its public action field, set by the
 * constructor.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class RecommendedUserFollowerEvent extends APIEvent {

    public RecommendedActionBarEvent action;

    public RecommendedUserFollowerEvent(RecommendedActionBarEvent _action) {
        action = _action;
    }

}
