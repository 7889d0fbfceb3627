/*
 * API event for team requests, with tag constants for three kinds of team request.
 */
package com.raltetix.mobizen.gametalk.team;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class TeamEvent extends APIEvent {
	public static final String TAG_TEAM = "team";
	public static final String TAG_TEAM_CHAT = "my_team_chat";
	public static final String TAG_MY_TEAM = "my_team";


	public TeamEvent() {

	}
}
