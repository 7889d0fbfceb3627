/*
 * Pairs an action code with the TeamUser it targets. The codes are grouped by tens (1, then 11 to
 * 12, then 21 to 23), and the action defaults to ACTION_NONE.
 */
package com.raltetix.mobizen.gametalk.team;

public class TeamUserAction {

    public static final int ACTION_NONE                 = 0;

    public static final int ACTION_EDIT_INVITE_MESSAGE  = 1;
    public static final int ACTION_APPLY_ACCEPT         = 11;
    public static final int ACTION_APPLY_REJECT         = 12;
    public static final int ACTION_MANAGER_SUCCESSION   = 21; // 위임
    public static final int ACTION_KICK                 = 22;
    public static final int ACTION_APPOINT_SUB_MANAGER  = 23;

    public int action = ACTION_NONE;
    public TeamUser teamUser;
}
