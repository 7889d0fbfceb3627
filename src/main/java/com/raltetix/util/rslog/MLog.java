/*
 * Every level method and both throwable overloads end in print(), which formats the message and
 * hands tag, level and text to a single shared buffer built on first use.
 */
package com.raltetix.util.rslog;

import android.util.Log;

import com.raltetix.util.rslog.buffer.IMLogBuffer;
import com.raltetix.util.rslog.buffer.MLogNoneBuffer;
import com.raltetix.util.rslog.printer.AndroidPrinter;
import com.raltetix.util.rslog.printer.IMLogPrinter;

import java.util.ArrayList;

/**
 * printf 형식의 정적 로거. 메세지는 인자가 있을 때만 String.format 으로 만들고,
 * 버퍼를 거쳐 printer(기본은 AndroidPrinter)로 출력한다.
 */
public class MLog {

	/**
	 * Static and shared, so setTag() changes the tag of every later line from any caller.
	 */
	private static String tag = "MLog";
	private static IMLogBuffer logBuffer = null;

	/**
	 * Synchronized so that racing first calls still build only one buffer.
	 */
	private static synchronized IMLogBuffer getLogBuffer() {
		if (logBuffer == null) {
			ArrayList<IMLogPrinter> printers = new ArrayList<IMLogPrinter>();
			printers.add(new AndroidPrinter());
			logBuffer = new MLogNoneBuffer();
			logBuffer.setLogPrinters(printers);
		}
		return logBuffer;
	}

	public static void setTag(String logTag) {
		tag = logTag;
	}

	private static void print(int logLevel, String message, Object... args) {
		// A message with no args goes out as written, so a literal % prints unchanged; with args,
		// a bad format string makes String.format throw.
		if (args != null && args.length > 0) {
			message = String.format(message, args);
		}
		getLogBuffer().saveLog(tag, logLevel, message);
	}

	public static void v(String message, Object... args) {
		print(Log.VERBOSE, message, args);
	}

	public static void d(String message, Object... args) {
		print(Log.DEBUG, message, args);
	}

	public static void i(String message, Object... args) {
		print(Log.INFO, message, args);
	}

	public static void w(String message, Object... args) {
		print(Log.WARN, message, args);
	}

	public static void e(String message, Object... args) {
		print(Log.ERROR, message, args);
	}

	public static void w(Throwable throwable) {
		// The trace is passed with no args, so any % signs in it are not read as format codes.
		print(Log.WARN, Log.getStackTraceString(throwable));
	}

	public static void e(Throwable throwable) {
		print(Log.ERROR, Log.getStackTraceString(throwable));
	}
}
