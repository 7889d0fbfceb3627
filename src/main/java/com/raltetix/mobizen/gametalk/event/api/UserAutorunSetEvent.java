/*
 * APIEvent for setting autorun, carrying the target user_idx as a public field.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserAutorunSetEvent extends APIEvent {

	public long user_idx;
	
}
