/*
 * Block request for a user in a message room; setBlock defaults to false.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessageRoomBlockEvent extends APIEvent {
	public long user_idx;
	public boolean setBlock = false;
}
