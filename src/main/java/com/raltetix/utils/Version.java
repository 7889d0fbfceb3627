/*
 * Each method makes one comparison of Build.VERSION.SDK_INT with a platform version code: below
 * API 17, or at least KitKat, Lollipop or Marshmallow.
 */
package com.raltetix.utils;

import android.os.Build;

/**
 * Platform version checks against Build.VERSION.SDK_INT.
 */
public class Version {

	/** Before Jelly Bean MR1 (API 17). */
	public static boolean prevJellyBeanMR1() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * ScreenService's bindRsperm() fails when this is false.
	 */
	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean hasM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
