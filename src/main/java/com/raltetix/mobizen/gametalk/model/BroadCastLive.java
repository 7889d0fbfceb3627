/*
 * Holds default stream URL and token strings as public, mutable fields.
 */
package com.raltetix.mobizen.gametalk.model;

public class BroadCastLive {
	
	
	public String rtmpURL = "rtmp://1.19415410.fme.ustream.tv/ustreamVideo/19415410";
	public String token = "YOUR_STREAM_TOKEN";
	
}
