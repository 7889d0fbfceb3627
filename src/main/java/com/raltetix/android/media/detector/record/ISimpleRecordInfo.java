/*
 * Settings for one recording attempt. RecordDetector builds one per codec and resolution, and they
 * all share the output path, marking file, permission and keep-file flag.
 */
package com.raltetix.android.media.detector.record;

import com.raltetix.android.media.detector.display.DisplayResolution;
import com.raltetix.android.permission.RSMediaPermissionImpl;

public interface ISimpleRecordInfo {
	String getCodecName();
	DisplayResolution getDisplayResolution();
	RSMediaPermissionImpl getRSRsMediaPermission();
	String getOutputFile();
	String getMarkingFile();
	boolean getRemainVideoFile();
}
