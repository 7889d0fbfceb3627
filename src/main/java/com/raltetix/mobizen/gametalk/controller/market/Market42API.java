package com.raltetix.mobizen.gametalk.controller.market;

/**
 * The store lookup of the older add-game path; only its answer type is used.
 */
public class Market42API {

	/** One app's store details as that lookup answers them. */
	public static class App42Info {
	}
}
