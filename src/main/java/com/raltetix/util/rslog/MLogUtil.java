/*
 * Writes the contents of a log buffer into a file, first creating the file and any missing parent
 * directories. The three shorter overloads forward to the File-based one, and two of them default
 * isRetain to false.
 */
package com.raltetix.util.rslog;

import com.raltetix.util.rslog.buffer.IMLogBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MLogUtil {

	public static void saveLogFile(IMLogBuffer logBuffer, String filePath) throws IOException {
		saveLogFile(logBuffer, new File(filePath), false);
	}

	public static void saveLogFile(IMLogBuffer logBuffer, File file) throws IOException {
		saveLogFile(logBuffer, file, false);
	}

	public static void saveLogFile(IMLogBuffer logBuffer, String filePath, boolean isRetain) throws IOException {
		saveLogFile(logBuffer, new File(filePath), isRetain);
	}

	public static void saveLogFile(IMLogBuffer logBuffer, File file, boolean isRetain) throws IOException {
		OutputStream outputStream = null;
		try {
			if (!file.exists()) {
				File Parentfile = file.getParentFile();
				if (Parentfile != null && !Parentfile.exists()) {
					Parentfile.mkdirs();
				}
				file.createNewFile();
			}

			// FileOutputStream opens without append, so an existing file is overwritten rather
			// than extended.
			outputStream = new FileOutputStream(file);
			// True keeps buffered lines after writing; false calls getLogBuffer, which in
			// MLogCashBuffer empties the queue as it writes.
			if (isRetain) {
				logBuffer.getLogBufferRetain(outputStream);
			} else {
				logBuffer.getLogBuffer(outputStream);
			}

		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}
}
