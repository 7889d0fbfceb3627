/*
 * A list event that passes its newList flag straight to APIListEvent; PostSharesFragment uses it
 * for pages of shares.
 */
package com.raltetix.mobizen.gametalk.controller.post.share.event;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class PostSharesEvent extends APIListEvent {
    public PostSharesEvent(boolean newList) {
        super(newList);
    }
}
