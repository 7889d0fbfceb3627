/*
 * List-style event for YouTube videos, carrying a channelId set after construction.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class YoutubeVideosListEvent extends APIListEvent {

	public YoutubeVideosListEvent(boolean is_new) {
		super(is_new);
	}
	
	public String channelId;

}
