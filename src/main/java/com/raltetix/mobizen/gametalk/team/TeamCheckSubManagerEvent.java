/*
 * API event that carries a TeamUser alongside what it inherits from APIEvent.
 */
package com.raltetix.mobizen.gametalk.team;

import com.raltetix.mobizen.gametalk.event.api.APIEvent;

public class TeamCheckSubManagerEvent extends APIEvent{
    public TeamUser teamUser;

    public TeamCheckSubManagerEvent() {    }
}
