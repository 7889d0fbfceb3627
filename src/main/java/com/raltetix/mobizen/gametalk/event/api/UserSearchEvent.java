/*
 * List-style event for user search that forwards is_new to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserSearchEvent extends APIListEvent {

	public UserSearchEvent(boolean is_new) {
		super(is_new);
	}
}
