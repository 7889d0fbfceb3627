package com.raltetix.android.media.editor;

/**
 * A time range of a media file in microseconds.
 */
public interface IPresentationTime {
	long getStart();

	void setStart(long start);

	long getEnd();

	void setEnd(long end);

	/**
	 * A range is valid when it starts at 0 or later and ends after its start.
	 */
	boolean isValid();
}
