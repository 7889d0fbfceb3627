/*
 * Holds one of the team create or team remove codes in its action field.
 */
package com.raltetix.mobizen.gametalk.team;

public class TeamAction {
    public static final int ACTION_CREATE_TEAM = 100;
    public static final int ACTION_REMOVE_TEAM = 101;

    public int action;
}
