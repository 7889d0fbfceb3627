/*
 * Reorder request holding the moved user and its drop target, each by index and position.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class FavoriteUserSort extends APIEvent {
	public long target_user_idx = 0;
	public long drop_target_user_idx = 0;
	public int target_user_pos = 0;
	public int drop_target_user_pos = 0;
}
