/*
 * List event for recommended favorite users; is_new is forwarded to APIListEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FavoriteUserRecommendListEvent extends APIListEvent {
	public FavoriteUserRecommendListEvent(boolean is_new) {
		super(is_new);
	}
}
