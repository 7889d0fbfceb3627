/*
 * Supplies the update-server query for the engine finder: the URL is a replaceable base address
 * plus a fixed search path, and the request carries nine device parameters. Call setProductId
 * before getRequestParams, otherwise productId is sent as 0. By the time this constructor returns,
 * the base constructor has already scanned the installed packages.
 */
package com.raltetix.android.engine.install.finder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.raltetix.common.jni.ETC;

import java.lang.reflect.Method;
import java.util.Locale;

public class DefaultEngineFinder extends AbstractEngineFinder {
	
	private final String API_URL = "/api/rest/mobile/searchUpdate";
	/**
	 * Base address that setChangeServerURL replaces; getServerURL appends API_URL to whatever is
	 * set here.
	 */
	private String default_url = "http://update-server.example";
	
	private final int OS_ID = 1;
	private int productID = 0;
	
	public DefaultEngineFinder(Context context) {
		super(context);
	}
	
	public void setProductId(int productId) {
		this.productID = productId;
	}

	@Override
	public String getServerURL() {
		return default_url + API_URL;
	}

	@Override
	public Parameter[] getRequestParams() {
		// PRODUCT ID, MODEL NAME, OS ID, OS VERSION, SIGNATURE, MANUFACTURER, MARKET ENABLED, NEON, RESOLUTION
		Parameter[] params = new Parameter[9];
		params[0] = new Parameter("productId", String.valueOf(productID));	//PRODUCT ID
		params[1] = new Parameter("modelName", Build.MODEL);				//MODEL NAME
		params[2] = new Parameter("osId", String.valueOf(OS_ID));			//OS ID
		params[3] = new Parameter("osVersion", Build.VERSION.RELEASE);	//OS VERSION
		// First settings-signature hash, or 2147483647 when that package was not found.
		params[4] = new Parameter("signature", String.valueOf(signature[0]));					//SIGNATURE
		params[5] = new Parameter("manufacturer", Build.MANUFACTURER);	//MANUFACTURER
		params[6] = new Parameter("marketEnabled", getGooglePlayState());	//MARKET ENABLED
		params[7] = new Parameter("neon", getSupportNeonCPU());			//NEON
		params[8] = new Parameter("resolution", getResolution());		//RESOLUTION
		return params;
	}
	
	/**
	 * Tries the raw size getters by reflection. If either is missing or fails, it uses
	 * getRealMetrics on API 17 and later, and getMetrics otherwise. A 1080 by 1920 screen yields
	 * 1080x1920; the fixed locale keeps the digits ASCII whatever the device locale is.
	 */
	protected String getResolution(){
		int width = 0, height = 0;
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		try {
			Method mGetRawW = Display.class.getMethod("getRawWidth");
			Method mGetRawH = Display.class.getMethod("getRawHeight");
			width = (Integer)mGetRawW.invoke(display);
			height = (Integer)mGetRawH.invoke(display);
		} catch (Exception e) {
			DisplayMetrics dispInfo = new DisplayMetrics();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					Method m = display.getClass().getMethod("getRealMetrics", DisplayMetrics.class);
					m.invoke(display, dispInfo);
				} catch (Exception e2) {
					wm.getDefaultDisplay().getMetrics(dispInfo);
				}
			} else {
				wm.getDefaultDisplay().getMetrics(dispInfo);
			}
			 
			width = dispInfo.widthPixels;
			height = dispInfo.heightPixels;
		}
		
		return String.format(Locale.KOREA, "%dx%d", width, height);
	}

	protected String getSupportNeonCPU(){
		// A return of 0 from isNeonCPU maps to "1", and any other value to "0".
		return new ETC().isNeonCPU() == 0 ? "1" : "0";
	}
	
	protected String getGooglePlayState() {
		final String VEMDING = "com.android.vending";
		
		PackageManager pm = context.getPackageManager();
		// checkSignatures returns SIGNATURE_UNKNOWN_PACKAGE when either package is not installed,
		// so "0" means com.android.vending is absent; a match and a mismatch both give "1".
		int sign = pm.checkSignatures(context.getPackageName(), VEMDING);
		return sign == PackageManager.SIGNATURE_UNKNOWN_PACKAGE ? "0" : "1";
	}

	@Override
	public void setChangeServerURL(String url) {
		default_url = url;
	}
}
