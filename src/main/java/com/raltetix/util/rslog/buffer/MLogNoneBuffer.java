/*
 * Implements the buffer interface without storing anything: saveLog only forwards each entry to
 * the printers, and the export and clear methods do nothing, so saving a file through this buffer
 * writes no content.
 */
package com.raltetix.util.rslog.buffer;

import com.raltetix.util.rslog.printer.IMLogPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * buffer를 사용하지 않고, 밖에 출력만 한다
 */
public class MLogNoneBuffer implements IMLogBuffer {

	private ArrayList<IMLogPrinter> logPrinters;

	@Override
	public void setLogPrinters(ArrayList<IMLogPrinter> logPrinter) {
		logPrinters = logPrinter;
	}

	@Override
	public void setMaxLineSize(int maxLogLine) {

	}

	/**
	 * setLogPrinters must have been given a non-null list before the first log is saved.
	 */
	@Override
	public void saveLog(String logTag, int logLevel, String logMessage) {
		// 프린터로 출력한다.
		for (IMLogPrinter printer : logPrinters) {
			printer.print(logTag, logLevel, logMessage);
		}
	}

	@Override
	public void getLogBuffer(OutputStream ous) throws IOException {
	}

	@Override
	public String getLogBuffer() {
		// Returns null rather than an empty string, so callers must check the result before using
		// it.
		return null;
	}

	@Override
	public void getLogBufferRetain(OutputStream os) {
	}

	@Override
	public void clearLogBuffer() {

	}

}
