/*
 * An API event that carries the text of a team invite message.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class TeamInviteEditorEvent extends APIEvent {

	public String inviteMessage;
}
