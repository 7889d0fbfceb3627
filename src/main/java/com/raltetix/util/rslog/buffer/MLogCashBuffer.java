package com.raltetix.util.rslog.buffer;

import android.annotation.TargetApi;

import com.raltetix.util.rslog.printer.IMLogPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * Holds the newest maxLineSize formatted lines and passes each entry on to the printers. saveLog
 * and the dump methods lock on the queue itself.
 */
@TargetApi(9)
public class MLogCashBuffer implements IMLogBuffer {
	/**
	 * Indexed by level: Android's VERBOSE (2) to ERROR (6) give V to E. Any level outside 0..6
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final char[] LEVEL_CHAR = new char[] { 'T', 'T', 'V', 'D', 'I', 'W', 'E' };

	private ArrayList<IMLogPrinter> logPrinters; // 로그를 출력할 Printer

	private int maxLineSize = 1024; // 최대 버퍼 수.

	private Deque<String> logBufferQueue = new ArrayDeque<String>(); // 최대 버퍼 수 maxLineSize개로
																	// 한정
	private StringBuilder logMakeBuffer = new StringBuilder(); // 하나의 로그 버퍼 생성을 위한 버퍼

	private SimpleDateFormat logDateFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS"); // 출력

	private int APP_PID = android.os.Process.myPid();

	// get log, clear 시에 사용하는 버퍼.
	private StringBuilder logOutputBuffer = new StringBuilder();

	/**
	 * 로그 출력을 위한 출력기 설정.
	 * 
	 * @param logPrinter
	 */
	@Override
	public void setLogPrinters(ArrayList<IMLogPrinter> logPrinter) {
		logPrinters = logPrinter;
	}

	/**
	 * 설정 된 버퍼크기 만큼 로그를 저장 할 수 있다.<br />
	 * 그 크기 이상의 로그가 쌓이면 돌린다.. ( 100 -> 0, 100 -> 1 100 -> 2 ...)
	 * 
	 * @param maxLineSize
	 */
	@Override
	public void setMaxLineSize(int maxLineSize) {
		this.maxLineSize = maxLineSize;
	}

	/**
	 * 저장 함과 동시에 해당 log level에 맞는 printer를 통해서 출력한다.
	 * 
	 * @param logTag
	 * @param logLevel
	 * @param logMessage
	 */
	@Override
	public void saveLog(String logTag, int logLevel, String logMessage) {
		synchronized (logBufferQueue) {
			// Removes one oldest line per added line: at the default 1024, entry 1025 drops the
			// first. Lowering maxLineSize later stops growth but does not shrink the queue.
			if (logBufferQueue.size() >= maxLineSize) {
				logBufferQueue.poll();
			}

			// 기본 정보.
			logMakeBuffer.append(getBufferDefaultData(logLevel, logTag));
			// 메세지
			logMakeBuffer.append(logMessage);

			// No line separator is added, so entries are written back to back.
			logBufferQueue.add(logMakeBuffer.toString());
			// 버퍼를 지운다
			logMakeBuffer.setLength(0);

			// 프린터로 출력한다.
			for (IMLogPrinter printer : logPrinters) {
				// logPrinters must be set before the first save. Printers run while the lock is
				// held.
				printer.print(logTag, logLevel, logMessage);
			}
		}
	}

	// 날짜, 시간, pid, level/tag:
	private String getBufferDefaultData(int logLevel, String logTag) {
		// Gives a prefix such as "MM-dd HH:mm:ss.SSS 1234 D/tag: " for level 3.
		return String.format("%s %d %c/%s: ", logDateFormatter.format(System.currentTimeMillis()), APP_PID, LEVEL_CHAR[logLevel], logTag);
	}

	// 해당 스트림에 기록한다.
	@Override
	public void getLogBuffer(OutputStream ous) throws IOException {
		synchronized (logBufferQueue) {
			String outputLog;
			while ((outputLog = logBufferQueue.poll()) != null) {
				ous.write(outputLog.getBytes());
			}
			ous.flush();
		}
	}

	/**
	 * 현재까지 쌓여있는 버퍼의 기록을 반환한다. 외부의 출력=프린트를 이용하기 용이하다. 반환된 항목은
	 * 버퍼에서 삭제된다.
	 */
	@Override
	public String getLogBuffer() {
		synchronized (logBufferQueue) {
			String outputLog;
			while ((outputLog = logBufferQueue.poll()) != null) {
				logOutputBuffer.append(outputLog);
			}

			String ret = logOutputBuffer.toString();
			// 버퍼를 지운다.
			logOutputBuffer.setLength(0);
			return ret;
		}
	}

	/**
	 * 버퍼 기록을 반환하되, 버퍼에 쌓인 기록을 유지하도록 한다.
	 * 
	 * @param os
	 * @throws IOException
	 */
	@Override
	public void getLogBufferRetain(OutputStream os) throws IOException {
		synchronized (logBufferQueue) {
			// Iterates without removing, so the next dump repeats these lines.
			for (String log : logBufferQueue) {
				os.write(log.getBytes(Charset.defaultCharset()));
			}
			os.flush();
		}
	}

	/**
	 * 버퍼의 기록을 삭제한다.
	 */
	@Override
	public void clearLogBuffer() {
		synchronized (logBufferQueue) {
			logBufferQueue.clear();
		}
	}
}
