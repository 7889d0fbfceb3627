package com.raltetix.mobizen.gametalk.event.api;

public class FeedsEvent extends APIListEvent {
	public FeedsEvent(boolean is_new) {
		super(is_new);
	}
}
