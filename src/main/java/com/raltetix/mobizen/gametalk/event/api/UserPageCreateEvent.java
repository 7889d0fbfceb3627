/*
 * Marker APIEvent subclass for creating a user page, with no members.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPageCreateEvent extends APIEvent {
	
}
