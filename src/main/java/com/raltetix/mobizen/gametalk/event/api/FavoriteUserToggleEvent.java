/*
 * Adds or removes a favorite user, and can report whether the response came back with one
 * particular response code.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FavoriteUserToggleEvent extends APIEvent {
	public static final String CODE_ALREADY_ADDED_USER = "2935";
	
	public long user_idx;
	public boolean toAdd;
	
	public int pos_toggle;
	
	public boolean isRequestFavorite;
	
	/**
	 * Needs response to be set; returns true only when response_code equals
	 * CODE_ALREADY_ADDED_USER.
	 */
	public boolean is_already_favorite_user() {
		return CODE_ALREADY_ADDED_USER.equals(response.response_code);
	}
}
