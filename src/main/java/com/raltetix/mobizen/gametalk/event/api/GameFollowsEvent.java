/*
 * Game follow event that names an item range, a start and a count, plus a tag that receivers match
 * through isMine.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameFollowsEvent extends APIEvent {
    public int positionStart;
    public int itemCount;
    public String tag;

    /**
     * Leaves tag null, so isMine returns false for every receiver.
     */
    @SuppressWarnings("unused")
    public GameFollowsEvent() {
        positionStart = 0;
        itemCount = 0;
        tag = null;
    }

    public GameFollowsEvent(String tag, int start, int count) {
        this.tag = tag;
        this.positionStart = start;
        this.itemCount = count;
    }

    @Override
    public boolean isMine(String receiveTag) {
        // A null own tag matches nothing, and a null receiveTag also gives false.
        if (this.tag == null) {
            return false;
        }

        return this.tag.equals(receiveTag);
    }
}
