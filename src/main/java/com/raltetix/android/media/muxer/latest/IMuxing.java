/*
 * Muxes the added IFrameData stores with doMuxing, reports progress through OnProgressListenable,
 * and can fail with MuxerException or IOException.
 */
package com.raltetix.android.media.muxer.latest;

import com.raltetix.android.media.exception.MuxerException;
import com.raltetix.android.progress.OnProgressListenable;

import java.io.IOException;

public interface IMuxing extends OnProgressListenable {
	
	public void add(IFrameData frameData);
	
	public void doMuxing() throws MuxerException, IOException;
	
	public void release();
}
