/*
 * Marker APIEvent subclass for page Ex updates, adding no state.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPageExUpdateEvent extends APIEvent {
	
}
