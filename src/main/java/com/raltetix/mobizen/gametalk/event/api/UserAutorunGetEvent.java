/*
 * APIEvent for reading the autorun setting, carrying the target user_idx as a field.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserAutorunGetEvent extends APIEvent {

	public long user_idx;
	
}
