/*
 * Tagged notice of a game choice tab change; isMine lets a receiver check whether the tag is its
 * own.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameChoiceTabChangeEvent {
    private String tag;

    public GameChoiceTabChangeEvent(String tag) {
        this.tag = tag;
    }

    public boolean isMine(String receiveTag) {
        // A null receiver tag never matches, even when this event's own tag is also null.
        if (receiveTag == null) {
            return false;
        }

        return receiveTag.equals(this.tag);
    }

    public String getTag() {
        return this.tag;
    }
}
