/*
 * APIEvent for deleting a hidden user, carrying that user's user_idx.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserHideDeleteEvent extends APIEvent {

	public long user_idx;
	
}
