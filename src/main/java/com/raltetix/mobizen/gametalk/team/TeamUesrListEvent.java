/*
 * An APIListEvent subtype that only passes is_new on to its superclass.
 */
package com.raltetix.mobizen.gametalk.team;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class TeamUesrListEvent extends APIListEvent {

    public TeamUesrListEvent(boolean is_new) {
        super(is_new);
    }
}
