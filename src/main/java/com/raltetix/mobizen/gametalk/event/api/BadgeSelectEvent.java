/*
 * API event carrying a mission and a badge-use flag, false by default.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.controller.user.challenge.Mission;

public class BadgeSelectEvent extends APIEvent {
    public boolean use_badge;

    public Mission mission;
}
