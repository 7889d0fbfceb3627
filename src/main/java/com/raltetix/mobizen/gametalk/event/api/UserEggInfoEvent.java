/*
 * Marker APIEvent subclass for user egg info, adding no fields.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserEggInfoEvent extends APIEvent {

	
	
	
}
