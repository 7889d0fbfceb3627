package com.raltetix.android.media.editor;

/**
 * Receives the presentation time, in microseconds, of the data just written.
 */
public interface OnPresentationListener {
	void onChangePresentationTime(long presentationTimeUs);
}
