/*
 * API event that carries the reply to a team create or update request; its tag names which one.
 */
package com.raltetix.mobizen.gametalk.team;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class TeamEditorEvent extends APIEvent {

    public static final String TAG_CREATE = "create";
    public static final String TAG_MODIFY = "modify";

    public TeamEditorEvent() {

    }
}
