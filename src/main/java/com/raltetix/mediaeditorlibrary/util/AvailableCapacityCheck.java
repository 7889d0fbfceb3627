package com.raltetix.mediaeditorlibrary.util;

import android.os.StatFs;

import com.raltetix.utils.Log;

/**
 * Checks that the output storage still has room for an edited video.
 */
public class AvailableCapacityCheck {
	/** The free space an edit needs, 100 MB. */
	private static final long MIN_AVAILABLE_BYTES = 100L * 1024 * 1024;
	private static AvailableCapacityCheck instance = null;

	public static AvailableCapacityCheck getInstance() {
		if (instance == null) {
			instance = new AvailableCapacityCheck();
		}
		return instance;
	}

	public boolean isRecordAvailableCapacitySize(String path) {
		long available = new StatFs(path).getAvailableBytes();
		Log.i("available bytes " + available);
		return available >= MIN_AVAILABLE_BYTES;
	}
}
