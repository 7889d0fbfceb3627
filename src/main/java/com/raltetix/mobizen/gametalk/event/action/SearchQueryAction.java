/*
 * Search event pairing a query with a tag; isMine treats a null argument as matching any event.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class SearchQueryAction {
    public String tag;
    public String query;

    public boolean isMine(String tag) {
        if(tag == null || tag.equals(this.tag))
            return true;

        return false;
    }
}
