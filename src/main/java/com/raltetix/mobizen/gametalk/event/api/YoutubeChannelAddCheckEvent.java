/*
 * APIEvent declaring the CODE_YOUTUBE_CHANNEL_ADD_FAIL error-code string constant.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class YoutubeChannelAddCheckEvent extends APIEvent {
	public final static String CODE_YOUTUBE_CHANNEL_ADD_FAIL = "2921";
}
