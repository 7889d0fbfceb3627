/*
 * Carries a chosen mission and its list position as public mutable fields.
 */
package com.raltetix.mobizen.gametalk.event.action;

import com.raltetix.mobizen.gametalk.controller.user.challenge.Mission;

public class BadgeSelectAction {
    public Mission mission;
    public int position;
}
