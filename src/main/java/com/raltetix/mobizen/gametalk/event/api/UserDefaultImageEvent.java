/*
 * Marker APIEvent subclass for the default user image, with no members.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserDefaultImageEvent extends APIEvent {
	
}
