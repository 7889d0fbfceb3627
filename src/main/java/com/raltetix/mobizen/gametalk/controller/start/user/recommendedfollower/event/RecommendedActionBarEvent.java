/*
 * Home-button event that adds BUTTON_EVENT_DONE, action code 100, and passes the given action to
 * HomeButtonEvent.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event;

import com.raltetix.mobizen.gametalk.event.api.HomeButtonEvent;

public class RecommendedActionBarEvent extends HomeButtonEvent {
    public static final int BUTTON_EVENT_DONE =  100;

    public RecommendedActionBarEvent(int _action) {
        super(_action);
    }

}
