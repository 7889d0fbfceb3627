/*
 * APIEvent holding a GameInstallData together with a MarketAPI.AppInfo. Both public fields start
 * null and must be assigned by the caller after construction.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.controller.market.MarketAPI;
import com.raltetix.mobizen.gametalk.model.GameInstallData;

public class UserGameAddMarketEvent extends APIEvent {

	public GameInstallData gameInstallData;;
	public MarketAPI.AppInfo appInfo;
}
