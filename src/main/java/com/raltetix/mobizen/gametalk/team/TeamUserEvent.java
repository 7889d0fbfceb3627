/*
 * An APIEvent carrying a TeamUser and a modify_type. The TAG constants are the tags compared
 * through isMine; TeamMainFragment, for example, reloads on a successful TAG_DELETE or TAG_LEAVE.
 */
package com.raltetix.mobizen.gametalk.team;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class TeamUserEvent extends APIEvent {

    public static final String TAG_APPLY        = "apply";
    public static final String TAG_APPLY_CANCEL = "apply_cancel";
    public static final String TAG_APPLY_GET    = "apply_get";
    public static final String TAG_MODIFY       = "modify";
    public static final String TAG_DELETE       = "delete";
    public static final String TAG_LEAVE        = "leave";

    public TeamUser teamUser;

    public String modify_type = "";
}
