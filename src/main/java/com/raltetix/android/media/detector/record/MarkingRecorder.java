/*
 * Runs the base recording, then uses MarkDetector to check the output file for the marker pattern.
 * The output file is deleted in every outcome, and an exception or a null markPoints gives false.
 */
package com.raltetix.android.media.detector.record;

import com.raltetix.android.media.detector.mark.MarkDetector;
import com.raltetix.android.media.detector.mark.MarkPoints;
import com.raltetix.util.rslog.MLog;

public class MarkingRecorder extends SimpleRecorder {

	MarkPoints markPoints = null;
	
	MarkingRecorder() {
	}

	@Override
	public boolean record() {
		try {
			boolean ret = super.record();
			if (!ret) {
				return ret;
			}
			
			if (markPoints == null) {
				MLog.w("markPoints is null");
				return false;
			}
			
			MarkDetector markDetector = new MarkDetector();
			
			return markDetector.hasMarkPoints(outputFile, markPoints);
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			delete(outputFile);
		}

		return false;
	}
}
