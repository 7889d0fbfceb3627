/*
 * List event for live content; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class LiveEvent extends APIListEvent {
	public LiveEvent(boolean is_new) {
		super(is_new);
	}
}
