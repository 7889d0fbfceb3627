/*
 * Message clear event; refresh defaults to true and widh_idx defaults to 0.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MessageClearEvent extends APIEvent {
	public boolean refresh = true;
	public long widh_idx = 0;
}
