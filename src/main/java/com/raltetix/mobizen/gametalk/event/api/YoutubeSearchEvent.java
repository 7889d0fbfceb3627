/*
 * List-style event for YouTube search, forwarding is_new to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class YoutubeSearchEvent extends APIListEvent {

	public YoutubeSearchEvent(boolean is_new) {
		super(is_new);
	}

}
