/*
 * Event pairing a tag with a count; the constructor sets both without any range check.
 */
package com.raltetix.mobizen.gametalk.event.action;

public class UserContentCountChangedEvent {
    public String tag;
    public int count;

    public UserContentCountChangedEvent(String tag,int count) {
        this.tag = tag;
        this.count = count;
    }
}
