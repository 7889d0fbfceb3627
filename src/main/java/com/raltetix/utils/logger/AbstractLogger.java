package com.raltetix.utils.logger;

import android.util.Log;

/**
 * Base logger that writes to Android's {@link Log} with a level prefix and the caller's location.<br>
 * <br>
 * Messages below the level set with {@link #setLevel(int)} are not printed.<br>
 * The "dNNN" methods of the logger only print while {@link #setDebug(boolean)} is set to true.<br>
 */
abstract class AbstractLogger {
	/**
	 * Static, so setDebug on any instance turns the d-methods on or off for every logger at once.
	 */
	protected static boolean DEBUG = false;
	protected String		TAG;

	/**
	 * Shared by print and printTrace, and cleared at the start of each.
	 */
	private StringBuffer	stringBuffer	= new StringBuffer();

	public void setTAG(final String tag) {
		TAG = tag;
	}

	public void setDebug(final boolean debug) {
		DEBUG = debug;
	}

	/**
	 * Log level setting.<br>
	 * <br>
	 * Messages with a level below the given one are not printed.<br>
	 * The default value is LEVEL_FULL, which prints every level.<br>
	 * 
	 * @param level
	 */
	public void setLevel(@Priority.logLevel final int level) {
		Priority.setLevel(level);
	}

	@Priority.logLevel
	public int getLevel() {
		return Priority.getLevel();
	}

	/**
	 * Synchronized because every call on this instance reuses one buffer.
	 */
	protected synchronized void print(final int level, final String tag, final String message, final Object... args) {
		// Levels below the threshold are dropped. The DEBUG_ levels are 10 to 14, so they pass any
		// threshold from LEVEL_FULL (-1) to LEVEL_ERROR (4).
		if (level < Priority.getLevel()) {
			return;
		}

		stringBuffer.setLength(0);
		stringBuffer.append(Priority.getLevelString(level));
		stringBuffer.append(args.length > 0 ? String.format(message, args) : message);

		// Frame 0 is print, 1 the RSLogger method that called it, 2 that method's caller, and 3
		// one frame higher. The reported location comes from frame 3.
		StackTraceElement ste = (new Throwable()).getStackTrace()[3];

		final String trace = String.format(" at %s(%s:%d)", ste.getMethodName(), ste.getFileName(), ste.getLineNumber());
		stringBuffer.append(trace);

		// LEVEL_FULL or any unlisted value falls to default and is not written to Log.
		switch (level) {
		case Priority.LEVEL_DEBUG_VERBOSE:
			Log.v(tag, stringBuffer.toString());
			break;
		case Priority.LEVEL_DEBUG_DEBUG:
			Log.d(tag, stringBuffer.toString());
			break;
		case Priority.LEVEL_DEBUG_INFO:
			Log.i(tag, stringBuffer.toString());
			break;
		case Priority.LEVEL_DEBUG_WARN:
			Log.w(tag, stringBuffer.toString());
			break;
		case Priority.LEVEL_DEBUG_ERROR:
			Log.e(tag, stringBuffer.toString());
			break;

		case Priority.LEVEL_VERBOSE:
			Log.v(tag, stringBuffer.toString());
			break;
		case Priority.LEVEL_DEBUG:
			Log.d(tag, stringBuffer.toString());
			break;
		case Priority.LEVEL_INFO:
			Log.i(tag, stringBuffer.toString());
			break;
		case Priority.LEVEL_WARN:
			Log.w(tag, stringBuffer.toString());
			break;
		case Priority.LEVEL_ERROR:
			Log.e(tag, stringBuffer.toString());
			break;

		case Priority.LEVEL_FULL:
		default:
			break;
		}
	}

	public synchronized void printTrace(final String message) {
		// Every frame, printTrace itself included, is listed as (file, line).
		StackTraceElement[] elements = (new Throwable()).getStackTrace();
		if (elements == null) {
			return;
		}

		stringBuffer.setLength(0);
		for (StackTraceElement element : elements) {
			stringBuffer.append("(").append(element.getFileName()).append(", ").append(element.getLineNumber())
			        .append(") ");
		}
		Log.v(TAG, "trace (" + message + "): " + stringBuffer.toString());
	}

	/**
	 * Also prints the stack trace to standard error before returning it as text.
	 */
	protected String getExceptionMessage(Exception e) {
		e.printStackTrace();
		return Log.getStackTraceString(e);
	}

	public String getStackTraceString(Exception e) {
		return Log.getStackTraceString(e);
	}
}
