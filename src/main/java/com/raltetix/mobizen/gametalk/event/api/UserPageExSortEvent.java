/*
 * Marker APIEvent subclass for page Ex sorting, adding no state.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPageExSortEvent extends APIEvent {
	
}
