/*
 * Marker APIEvent subclass for updating a user page, with no members.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPageUpdateEvent extends APIEvent {
	
}
