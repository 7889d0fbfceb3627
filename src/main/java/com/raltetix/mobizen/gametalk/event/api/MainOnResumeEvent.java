/*
 * Resume notice for a tag; is_mine matches only that exact tag, and a null argument gives false.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MainOnResumeEvent {
    private String tag;

    public MainOnResumeEvent(String tag) {
        this.tag = tag;
    }

    public boolean is_mine(String tag) {
        return tag != null && tag.equals(this.tag);
    }
}
