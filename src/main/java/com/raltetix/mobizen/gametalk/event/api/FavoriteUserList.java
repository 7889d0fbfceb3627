/*
 * List event for favorite users; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FavoriteUserList extends APIListEvent {

	public FavoriteUserList(boolean is_new) {
		super(is_new);
	}
}
