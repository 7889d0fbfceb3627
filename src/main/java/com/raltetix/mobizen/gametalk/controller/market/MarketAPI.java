package com.raltetix.mobizen.gametalk.controller.market;

import com.google.gson.Gson;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.UserGameAddMarketEvent;

import java.util.List;

/**
 * The store details of an installed app, asked of the app's own server (playstore/appDetail).
 */
public class MarketAPI {

	/** Store category keys of games start with this. */
	private static final String GAME_CATEGORY_PREFIX = "GAME";

	/** The answer arrives as the event, with the server's details of the package. */
	public static void marketAppInfo(String packageName, UserGameAddMarketEvent event) {
		Requestor.market_appinfo(packageName, event);
	}

	/** One app's store details. */
	public static class AppInfo {
		public String packageName;
		public String title;
		public String category;
		public String categoryKey;
		public String thumbnail;
		public List<String> screenshots;

		public static Gson gson() {
			return new Gson();
		}

		public boolean isGameApp() {
			return categoryKey != null && categoryKey.toUpperCase().startsWith(GAME_CATEGORY_PREFIX);
		}
	}
}
