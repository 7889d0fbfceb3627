/*
 * List-style event for hidden users, forwarding its is_new flag to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserHideListEvent extends APIListEvent {

	public UserHideListEvent(boolean is_new) {
		super(is_new);
	}

}
