/*
 * An APIEvent subtype with no members of its own.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class TeamDetailEvent extends APIEvent {
}
