/*
 * Declares a market type key; MarketSort uses the same literal.
 */
package com.raltetix.android.engine.install.installer.market;

public interface IMarket
{
	public final static String MARKET_TYPE_GOOGLE_PLAY = "google";
	
}
