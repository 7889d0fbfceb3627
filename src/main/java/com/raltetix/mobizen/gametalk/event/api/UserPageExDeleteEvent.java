/*
 * Marker APIEvent subclass for page Ex deletion, adding no state.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPageExDeleteEvent extends APIEvent {
	
}
