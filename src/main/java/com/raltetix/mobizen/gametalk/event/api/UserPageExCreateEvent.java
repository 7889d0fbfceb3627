/*
 * Marker APIEvent subclass for page Ex creation, adding no state.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPageExCreateEvent extends APIEvent {
	
}
