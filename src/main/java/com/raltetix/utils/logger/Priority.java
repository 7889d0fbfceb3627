/*
 * Holds the numeric level codes and one process-wide minimum level, which AbstractLogger.print
 * compares each call against before printing. getLevelString turns a code into the bracketed
 * prefix at the start of each printed line. Ordinary levels run 0 to 4, and the debug-only levels
 * add 10 to them, giving 10 to 14.
 */
package com.raltetix.utils.logger;

import android.support.annotation.IntDef;

public class Priority {

	/**
	 * At -1 this sits below every other code, so with it as the threshold every level passes the
	 * check level < LEVEL. print writes nothing to Log when called with this code itself.
	 */
	public static final int					LEVEL_FULL					= -1;
	public static final int					LEVEL_VERBOSE				= 0;
	public static final int					LEVEL_DEBUG					= 1;
	public static final int					LEVEL_INFO					= 2;
	public static final int					LEVEL_WARN					= 3;
	public static final int					LEVEL_ERROR					= 4;

	/**
	 * The debug codes are 10 above their ordinary counterparts, so they pass any threshold from
	 * the logLevel set. For example, with LEVEL_ERROR (4) set, LEVEL_DEBUG_VERBOSE (10) still
	 * prints.
	 */
	public static final int					LEVEL_DEBUG_VERBOSE			= 10 + Priority.LEVEL_VERBOSE;
	public static final int					LEVEL_DEBUG_DEBUG			= 10 + Priority.LEVEL_DEBUG;
	public static final int					LEVEL_DEBUG_INFO			= 10 + Priority.LEVEL_INFO;
	public static final int					LEVEL_DEBUG_WARN			= 10 + Priority.LEVEL_WARN;
	public static final int					LEVEL_DEBUG_ERROR			= 10 + Priority.LEVEL_ERROR;

	/**
	 * Lets Android lint flag ints outside these six codes wherever the annotation is used. The
	 * debug codes 10 to 14 are not part of this set.
	 */
	@IntDef({ LEVEL_FULL, LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARN, LEVEL_ERROR })
	public static @interface logLevel {}

	/**
	 * Static, so one threshold is shared by every logger instance, and setLevel on any logger
	 * changes it for all of them.
	 */
	@logLevel
	private static int	LEVEL			= LEVEL_FULL;

	static void setLevel(@logLevel final int level) {
		LEVEL = level;
	}

	@logLevel
	static int getLevel() {
		return LEVEL;
	}

	/**
	 * Returns null for LEVEL_FULL and for any code not listed here.
	 */
	static String getLevelString(int level) {
		String ret = null;

		switch (level) {
		case Priority.LEVEL_DEBUG_VERBOSE:
			ret = "[DEBUG_VERBOSE]";
			break;
		case Priority.LEVEL_DEBUG_DEBUG:
			ret = "[DEBUG_DEBUG]";
			break;
		case Priority.LEVEL_DEBUG_INFO:
			ret = "[DEBUG_INFO]";
			break;
		case Priority.LEVEL_DEBUG_WARN:
			ret = "[DEBUG_WARN]";
			break;
		case Priority.LEVEL_DEBUG_ERROR:
			ret = "[DEBUG_ERROR]";
			break;

		case Priority.LEVEL_VERBOSE:
			ret = "[VERBOSE]";
			break;
		case Priority.LEVEL_DEBUG:
			ret = "[DEBUG]";
			break;
		case Priority.LEVEL_INFO:
			ret = "[INFO]";
			break;
		case Priority.LEVEL_WARN:
			ret = "[WARN]";
			break;
		case Priority.LEVEL_ERROR:
			ret = "[ERROR]";
			break;
		}

		return ret;
	}
}
