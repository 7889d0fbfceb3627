/*
 * Forwards each entry to android.util.Log at the matching priority; a level outside VERBOSE
 * through ERROR matches no case and is dropped.
 */
package com.raltetix.util.rslog.printer;

import android.util.Log;

public class AndroidPrinter implements IMLogPrinter {
	public AndroidPrinter() {
	}
	
	@Override
	public void print(String logTag, int logLevel, String logMessage) {
		// android를 이용한 printer
		switch (logLevel) {
		case Log.VERBOSE:
			Log.v(logTag, logMessage);
			break;
		case Log.DEBUG:
			Log.d(logTag, logMessage);
			break;
		case Log.INFO:
			Log.i(logTag, logMessage);
			break;
		case Log.WARN:
			Log.w(logTag, logMessage);
			break;
		case Log.ERROR:
			Log.e(logTag, logMessage);
			break;
		}
	}

}
