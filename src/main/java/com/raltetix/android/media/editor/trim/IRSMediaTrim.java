/*
 * Contract for trimming a time range of a media file into a separate output file, with
 * cancellation and progress listening inherited.
 */
package com.raltetix.android.media.editor.trim;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.progress.OnProgressListenable;

import java.io.IOException;

public interface IRSMediaTrim extends Cancelable, OnProgressListenable {
	
	/**
	 * videoOnly keeps just the video track.
	 */
	public abstract void doTrim( IPresentationTime trimInfo, String sourceFile, String outputFile, boolean videoOnly ) throws IOException, IllegalArgumentException, IllegalStateException, CancelException;
	
	/**
	 * Keeps every track.
	 */
	public abstract void doTrim( IPresentationTime trimInfo, String sourceFile, String outputFile ) throws IOException, IllegalArgumentException, IllegalStateException, CancelException;
	
	public abstract void release();
}
