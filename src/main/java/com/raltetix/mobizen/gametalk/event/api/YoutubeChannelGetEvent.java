/*
 * List-style event offering both APIListEvent constructors, with or without is_new.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class YoutubeChannelGetEvent extends APIListEvent {

	public YoutubeChannelGetEvent() {
		super();
	}
	public YoutubeChannelGetEvent(boolean is_new) {
		super(is_new);
	}
	
}
