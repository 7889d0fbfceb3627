/*
 * Mission list event tied to a tag, which is set once in the constructor and compared in isMine.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MissionEvent extends APIListEvent {
    private String tag = null;

    public MissionEvent(boolean is_new, String tag) {
        super(is_new);
        this.tag = tag;
    }

    @Override
    public boolean isMine(String tag) {
        // Returns false for a null stored tag, so an event built with no tag never matches.
        return this.tag != null && this.tag.equals(tag);
    }
}
