package com.raltetix.media.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**
	 * The current local time as "_yyyyMMdd_HHmmss", appended to recording file names.
	 */
	public static String getTimeStamp() {
		return new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	}
}
