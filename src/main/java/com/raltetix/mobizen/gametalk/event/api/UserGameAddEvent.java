/*
 * APIEvent that carries the GameInstallData for adding a user game, fixed at construction. The
 * constructor stores the reference it is given, so later changes to that object show through this
 * event.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.GameInstallData;

public class UserGameAddEvent extends APIEvent {

	public GameInstallData gameInstallData;
	
	public UserGameAddEvent(GameInstallData gameInstallData) {
		this.gameInstallData = gameInstallData;
	}
}
