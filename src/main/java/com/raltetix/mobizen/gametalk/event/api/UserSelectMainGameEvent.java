/*
 * APIEvent for choosing a main game, holding a position and a Channel.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Channel;

public class UserSelectMainGameEvent extends APIEvent {

	public int pos;
	public Channel channel;
	
}
