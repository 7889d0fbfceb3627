/*
 * Declares the buffer that MLog writes through: it takes its printers, a max line size and each
 * line via saveLog(), and can write out, return or clear its contents.
 */
package com.raltetix.util.rslog.buffer;

import com.raltetix.util.rslog.printer.IMLogPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 로그를 저장하고 설정된 printer로 출력하는 버퍼.
 */
public interface IMLogBuffer {
	void setLogPrinters(ArrayList<IMLogPrinter> logPrinter);

	void setMaxLineSize(int maxLineSize);

	void saveLog(String logTag, int logLevel, String logMessage);

	void getLogBuffer(OutputStream ous) throws IOException;

	String getLogBuffer();

	void getLogBufferRetain(OutputStream os) throws IOException;

	void clearLogBuffer();
}
