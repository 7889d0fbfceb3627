/*
 * APIEvent base for YouTube events whose own is_new field defaults to true.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class YoutubeEvent extends APIEvent {

	public YoutubeEvent() {
		super();
	}
	/**
	 * This constructor calls APIEvent's no-argument constructor, and is_new is then assigned after
	 * its initializer has run, so the passed value takes effect.
	 */
	public YoutubeEvent(boolean is_new) {
		this.is_new = is_new;
	}

	public boolean is_new = true;
}
