package com.raltetix.android.media.editor;

/**
 * A running editor task that another thread can stop.
 */
public interface Cancelable {
	void cancel();
}
