/*
 * List-style event for tag searches that forwards its is_new flag to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class TagSearchEvent extends APIListEvent {

	public TagSearchEvent(boolean is_new) {
		super(is_new);
	}
}
