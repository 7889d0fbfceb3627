/*
 * Games list event bound to a tag; isMine matches only that exact tag.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GamesEvent extends APIListEvent {

    public GamesEvent(boolean is_new, String tag) {
        super(is_new);
        this.tag = tag;
    }

    private String tag;

    @Override
    public boolean isMine(String receiveTag) {
        // An event built with a null tag matches no receiver.
        if (this.tag == null) {
            return false;
        }

        return this.tag.equals(receiveTag);
    }
}
