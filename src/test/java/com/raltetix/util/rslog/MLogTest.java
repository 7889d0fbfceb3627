/*
 * Checks MLog and com.raltetix.utils.Log through what ShadowLog captures from android.util.Log. It
 * also checks that an MLogCashBuffer with a two-line cap writes its newest lines to a file through
 * MLogUtil, either keeping or draining the buffer.
 */
package com.raltetix.util.rslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.raltetix.util.rslog.buffer.MLogCashBuffer;
import com.raltetix.util.rslog.printer.AndroidPrinter;
import com.raltetix.util.rslog.printer.IMLogPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MLogTest {

	// The three loggers write their lines with the arguments put in
	@Test
	public void loggersWriteFormattedLines() {
		MLog.setTag("Capture");
		// The format "rotation.%d" with 3 is expected as "rotation.3".
		MLog.i("rotation.%d", 3);
		// A lone % with no arguments must come through as written.
		MLog.w("100% done");
		// A Throwable is logged as its text, starting with the class name and message.
		MLog.e(new IllegalStateException("broken"));

		List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Capture");
		assertEquals(3, lines.size());
		assertEquals(Log.INFO, lines.get(0).type);
		assertEquals("rotation.3", lines.get(0).msg);
		assertEquals("100% done", lines.get(1).msg);
		assertTrue(lines.get(2).msg.startsWith("java.lang.IllegalStateException: broken"));

		com.raltetix.utils.Log.setTAG("RS");
		com.raltetix.utils.Log.i("onEvent.%d", 201);
		// This logger appends " at " and the calling method's name after the formatted text.
		assertTrue(ShadowLog.getLogsForTag("RS").get(0).msg.contains("onEvent.201 at loggersWriteFormattedLines"));
	}

	// The cash buffer keeps the newest lines; a retained dump keeps them, a plain one drains
	@Test
	public void cashBufferSavesNewestLinesToFile() throws Exception {
		MLogCashBuffer buffer = new MLogCashBuffer();
		ArrayList<IMLogPrinter> printers = new ArrayList<IMLogPrinter>();
		printers.add(new AndroidPrinter());
		buffer.setLogPrinters(printers);
		// With room for two lines, "one" is pushed out when "three" arrives.
		buffer.setMaxLineSize(2);
		buffer.saveLog("Buf", Log.DEBUG, "one");
		buffer.saveLog("Buf", Log.DEBUG, "two");
		buffer.saveLog("Buf", Log.ERROR, "three");

		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/mlog.txt");
		// The true flag keeps the buffer's lines after saving.
		MLogUtil.saveLogFile(buffer, file, true);
		String saved = new String(Files.readAllBytes(file.toPath()));
		assertFalse(saved.contains("one"));
		assertTrue(saved.contains(" D/Buf: two"));
		assertTrue(saved.contains(" E/Buf: three"));
		// Each saveLog also printed straight through AndroidPrinter, so all three lines, "one"
		// included, reached the log.
		assertEquals(3, ShadowLog.getLogsForTag("Buf").size());

		// The two-argument save writes the same two lines again and then leaves the buffer empty.
		MLogUtil.saveLogFile(buffer, file.getPath());
		assertEquals(saved, new String(Files.readAllBytes(file.toPath())));
		assertEquals("", buffer.getLogBuffer());
	}
}
