/*
 * List response event for one page of team posts; the fragment reads is_new to choose between
 * replacing and appending.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class TeamPostListEvent extends APIListEvent {
    public int current_page;

    public TeamPostListEvent(boolean is_new) {
        super(is_new);
    }
}
