/*
 * Marker APIEvent subclass for the user description, adding no state.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserDescEvent extends APIEvent {
	
}
