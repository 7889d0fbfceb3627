/*
 * A predicate RecordDetector applies to each candidate recorder's EncoderInfo; true keeps that
 * recorder.
 */
package com.raltetix.android.media.detector.record;

public interface IDetectionFilter {
	boolean compare(EncoderInfo encoderInfo);
}
