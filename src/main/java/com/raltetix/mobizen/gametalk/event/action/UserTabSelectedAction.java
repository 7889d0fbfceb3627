/*
 * Tab event holding a tag; isMine matches only a non-null argument equal to that tag.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class UserTabSelectedAction {
    public String tag;

    public UserTabSelectedAction(String tag) {
        this.tag = tag;
    }

    public boolean isMine(String tag) {
        if(tag != null && tag.equals(this.tag))
            return true;

        return false;
    }
}
