package com.raltetix.util.rslog.printer;

/**
 * 로그 한 줄을 밖으로 출력하는 출력기.
 */
public interface IMLogPrinter {
	void print(String logTag, int logLevel, String logMessage);
}
