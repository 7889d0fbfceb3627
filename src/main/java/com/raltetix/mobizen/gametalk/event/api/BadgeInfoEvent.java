/*
 * List API event keeping its own private tag, which hides the inherited one; isMine matches only
 * an equal non-null tag.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class BadgeInfoEvent extends APIListEvent {
    private String tag;

    public BadgeInfoEvent(boolean is_new, String tag) {
        super(is_new);
        this.tag = tag;
    }

    @Override
    public boolean isMine(String tag) {
        if(this.tag != null && this.tag.equals(tag))
            return true;

        return false;
    }

}
