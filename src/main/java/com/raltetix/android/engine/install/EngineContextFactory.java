/*
 * Builds EngineContext objects wired to a finder and releases them. One overload creates a
 * DefaultEngineFinder for a product id, the other accepts any AbstractEngineFinder. release()
 * calls destory() only on EngineContext instances and ignores other IEngineContext
 * implementations.
 */
package com.raltetix.android.engine.install;

import android.content.Context;

import com.raltetix.android.engine.install.finder.AbstractEngineFinder;
import com.raltetix.android.engine.install.finder.DefaultEngineFinder;

public class EngineContextFactory {
	/**
	 * Product ids passed to DefaultEngineFinder.setProductId by the first createEngineContext
	 * overload.
	 */
	public static final int PRODUCT_ID_RCMP_ASP	= 1;
	public static final int PRODUCT_ID_RCMP_SOL	= 2;
	public static final int PRODUCT_ID_RCVP_ASP	= 3;
	public static final int PRODUCT_ID_RCVP_SOL	= 4;
	public static final int PRODUCT_ID_MOBI_ASP	= 5;
	public static final int PRODUCT_ID_MOBI_SOL	= 6;


	public EngineContextFactory() {}


	public static IEngineContext createEngineContext(Context context, int productId) {		
		EngineContext iContext = new EngineContext(context);
		// The same Android context is shared by the engine context and its finder.
		DefaultEngineFinder engineFinder = new DefaultEngineFinder(context);
		engineFinder.setProductId(productId);
		iContext.setEngineFinder(engineFinder);
		
		return iContext;
	}
	
	public static IEngineContext createEngineContext(Context context, AbstractEngineFinder engineFinder) {
		EngineContext iContext = new EngineContext(context);
		iContext.setEngineFinder(engineFinder);
		return iContext;
	}

	
	public static void release(IEngineContext engineContext) {
		if(engineContext instanceof EngineContext) {
			((EngineContext)engineContext).destory();
		}		
	}
}
