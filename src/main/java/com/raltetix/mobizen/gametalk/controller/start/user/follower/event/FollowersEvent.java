/*
 * Carries a followers API response through the event bus; isMine accepts only events whose
 * non-null tag equals the subscriber's, and the range constructor stores positionStart and
 * itemCount for an adapter refresh.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.event;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class FollowersEvent extends APIListEvent {
	private String tag;
	public int positionStart;
	public int itemCount;
    
	public FollowersEvent(boolean is_new, String tag) {
		super(is_new);
		this.tag = tag;
	}

	public FollowersEvent(String tag, int positionStart, int itemCount) {
        this.tag = tag;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
        
    }

	@Override
	public boolean isMine(String tag) {
		return this.tag != null && this.tag.equals(tag);
	}

}
