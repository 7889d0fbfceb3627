/*
 * Marker APIEvent subclass for the video player, with no members.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class VideoPlayerEvent extends APIEvent {
	
}
