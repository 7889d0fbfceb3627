/*
 * Routes each call into AbstractLogger.print with a fixed level code, using either the given tag
 * or this instance's TAG from setTAG. Message methods pass the format string and its arguments
 * straight through. Exception methods first turn the exception into its stack-trace string. The
 * d-prefixed methods test the static DEBUG flag first and do nothing while it is false; when it is
 * true they use codes 10 to 14.
 */
package com.raltetix.utils.logger;

public class RSLogger extends AbstractLogger implements IExceptionLogger<String, Exception>, ILogger<String, String, Object> {

	/**
	 * Returns a new instance on every call. Each instance has its own TAG and buffer, while DEBUG
	 * and the level threshold are static and shared by all of them.
	 */
	public static RSLogger getInstance() {
		return new RSLogger();
	}

	@Override
	public void v(final String message, final Object... args) {
		// Uses this instance's TAG, which stays null until setTAG is called.
		print(Priority.LEVEL_VERBOSE, TAG, message, args);
	}

	@Override
	public void d(final String message, final Object... args) {
		print(Priority.LEVEL_DEBUG, TAG, message, args);
	}

	@Override
	public void i(final String message, final Object... args) {
		print(Priority.LEVEL_INFO, TAG, message, args);
	}

	@Override
	public void w(final String message, final Object... args) {
		print(Priority.LEVEL_WARN, TAG, message, args);
	}

	@Override
	public void e(final String message, final Object... args) {
		print(Priority.LEVEL_ERROR, TAG, message, args);
	}

	/**
	 * The tagged overloads use the given tag and ignore the instance's TAG.
	 */
	@Override
	public void v(final String tag, final String message, final Object... args) {
		print(Priority.LEVEL_VERBOSE, tag, message, args);
	}

	@Override
	public void d(final String tag, final String message, final Object... args) {
		print(Priority.LEVEL_DEBUG, tag, message, args);
	}

	@Override
	public void i(final String tag, final String message, final Object... args) {
		print(Priority.LEVEL_INFO, tag, message, args);
	}

	@Override
	public void w(final String tag, final String message, final Object... args) {
		print(Priority.LEVEL_WARN, tag, message, args);
	}

	@Override
	public void e(final String tag, final String message, final Object... args) {
		print(Priority.LEVEL_ERROR, tag, message, args);
	}

	// DEBUG option settings will only be displayed.
	@Override
	public void dv(final String message, final Object... args) {
		// DEBUG is static in AbstractLogger, so setDebug on any instance turns these methods on
		// for every instance.
		if (DEBUG) {
			// Code 10 is above every threshold in the logLevel set, so once DEBUG is true this
			// call reaches Log.v.
			print(Priority.LEVEL_DEBUG_VERBOSE, TAG, message, args);
		}
	}

	@Override
	public void dd(final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_DEBUG, TAG, message, args);
		}
	}

	@Override
	public void di(final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_INFO, TAG, message, args);
		}
	}

	@Override
	public void dw(final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_WARN, TAG, message, args);
		}
	}

	@Override
	public void de(final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_ERROR, TAG, message, args);
		}
	}

	/**
	 * Same DEBUG gate as the untagged versions above, with the caller's tag in place of TAG.
	 */
	@Override
	public void dv(final String tag, final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_VERBOSE, tag, message, args);
		}
	}

	@Override
	public void dd(final String tag, final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_DEBUG, tag, message, args);
		}
	}

	@Override
	public void di(final String tag, final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_INFO, tag, message, args);
		}
	}

	@Override
	public void dw(final String tag, final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_WARN, tag, message, args);
		}
	}

	@Override
	public void de(final String tag, final String message, final Object... args) {
		if (DEBUG) {
			print(Priority.LEVEL_DEBUG_ERROR, tag, message, args);
		}
	}

	/**
	 * getExceptionMessage runs before print checks the level, so printStackTrace writes the
	 * exception even when the level filter then drops the log line. print gets no args here, so
	 * the trace string is appended as is and never passed to String.format.
	 */
	@Override
	public void v(final Exception exception) {
		print(Priority.LEVEL_VERBOSE, TAG, getExceptionMessage(exception));
	}

	@Override
	public void d(final Exception exception) {
		print(Priority.LEVEL_DEBUG, TAG, getExceptionMessage(exception));
	}

	@Override
	public void i(final Exception exception) {
		print(Priority.LEVEL_INFO, TAG, getExceptionMessage(exception));
	}

	@Override
	public void w(final Exception exception) {
		print(Priority.LEVEL_WARN, TAG, getExceptionMessage(exception));
	}

	@Override
	public void e(final Exception exception) {
		print(Priority.LEVEL_ERROR, TAG, getExceptionMessage(exception));
	}

	/**
	 * Tagged exception overloads follow the same order: the stack trace is printed first, and then
	 * the level filter is applied.
	 */
	@Override
	public void v(final String tag, final Exception exception) {
		print(Priority.LEVEL_VERBOSE, tag, getExceptionMessage(exception));
	}

	@Override
	public void d(final String tag, final Exception exception) {
		print(Priority.LEVEL_DEBUG, tag, getExceptionMessage(exception));
	}

	@Override
	public void i(final String tag, final Exception exception) {
		print(Priority.LEVEL_INFO, tag, getExceptionMessage(exception));
	}

	@Override
	public void w(final String tag, final Exception exception) {
		print(Priority.LEVEL_WARN, tag, getExceptionMessage(exception));
	}

	@Override
	public void e(final String tag, final Exception exception) {
		print(Priority.LEVEL_ERROR, tag, getExceptionMessage(exception));
	}
}
