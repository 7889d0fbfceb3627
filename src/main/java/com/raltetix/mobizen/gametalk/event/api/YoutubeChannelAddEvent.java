/*
 * YoutubeEvent carrying a YoutubeChannel and repeating the CODE_YOUTUBE_CHANNEL_ADD_FAIL value
 * from YoutubeChannelAddCheckEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.YoutubeChannel;

public class YoutubeChannelAddEvent extends YoutubeEvent {

	public final static String CODE_YOUTUBE_CHANNEL_ADD_FAIL = "2921";
	public YoutubeChannel youtubeChannel;
	
}
