/*
 * List event for a recommended group; recommend_group_idx stays -1 until it is set.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FollowGroupEvent extends APIListEvent {
    public long recommend_group_idx = -1;
    public String groupName;

    public FollowGroupEvent(boolean is_new) {
        super(is_new);
    }
}
