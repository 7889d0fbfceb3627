/*
 * Marker APIEvent subclass for deleting a user page, with no members.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPageDeleteEvent extends APIEvent {
	
}
