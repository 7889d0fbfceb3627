/*
 * List API event matched to a subscriber by an equal non-null tag; the three-argument constructor
 * records an item range, which the is_new constructor leaves at 0.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.event;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class SameGameUserEvent extends APIListEvent {
	private String tag;
	public int positionStart;
	public int itemCount;
    
	public SameGameUserEvent(boolean is_new, String tag) {
		super(is_new);
		this.tag = tag;
	}

	public SameGameUserEvent(String tag, int positionStart, int itemCount) {
        this.tag = tag;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }

	@Override
	public boolean isMine(String tag) {
		return this.tag != null && this.tag.equals(tag);
	}

}
