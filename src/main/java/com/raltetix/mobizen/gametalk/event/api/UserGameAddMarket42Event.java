/*
 * APIEvent that carries both a GameInstallData and a Market42API.App42Info. It has no constructor,
 * so callers fill both public fields after creating it, and either may still be null when the
 * event is sent.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.controller.market.Market42API;
import com.raltetix.mobizen.gametalk.model.GameInstallData;

public class UserGameAddMarket42Event extends APIEvent {

	public GameInstallData gameInstallData;;
	public Market42API.App42Info app42Info;
}
