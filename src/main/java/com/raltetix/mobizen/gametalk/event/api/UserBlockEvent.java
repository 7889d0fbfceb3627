/*
 * APIEvent for blocking a user, carrying the target user_idx as a field.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserBlockEvent extends APIEvent {

	public long user_idx;
	
	
}
