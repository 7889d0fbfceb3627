/*
 * APIEvent that pairs a UserGameButtonAction with a map from Long keys to
 * GameFollowsList.FollowData. The constructor stores both references as given, so a receiver sees
 * the same map instance the sender built, and changes made on either side after posting are
 * visible to the other.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.controller.start.game.GameFollowsList;

import java.util.Map;

public class UserGameFollowEvent extends APIEvent {

	public UserGameButtonAction action;
	public Map<Long, GameFollowsList.FollowData> data;
	public UserGameFollowEvent(UserGameButtonAction action, Map<Long, GameFollowsList.FollowData> data) {
		this.action = action;
		this.data = data;
	}
}
