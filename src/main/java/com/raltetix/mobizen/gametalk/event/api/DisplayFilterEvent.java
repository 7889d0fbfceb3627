/*
 * Carries a user display filter for either a get or a save request, told apart by the TAG_GET and
 * TAG_SAVE strings.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.UserDisplayFilter;

public class DisplayFilterEvent extends APIEvent {
    public static final String TAG_GET = "get_filter";
    public static final String TAG_SAVE = "save_filter";

    /**
     * Stays null until setDisplayFilter is called.
     */
    private UserDisplayFilter displayFilter;

    public UserDisplayFilter getDisplayFilter() {
        return displayFilter;
    }

    public void setDisplayFilter(UserDisplayFilter displayFilter) {
        this.displayFilter = displayFilter;
    }
}
