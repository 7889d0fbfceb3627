/*
 * Action-bar button event; BUTTON_EVENT_DONE (100) adds a Done type code to the home and back
 * codes inherited from HomeButtonEvent.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.event;

import com.raltetix.mobizen.gametalk.event.api.HomeButtonEvent;

public class UserFollowerActionBarEvent extends HomeButtonEvent {
    public static final int BUTTON_EVENT_DONE = 100;
    public UserFollowerActionBarEvent(int type) {
        super(type);
    }
}
