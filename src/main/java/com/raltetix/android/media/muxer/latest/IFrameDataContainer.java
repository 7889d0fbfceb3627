/*
 * Creates one frame store per track format, sets how long old segments are kept, and exposes the
 * stores for muxing.
 */
package com.raltetix.android.media.muxer.latest;

import android.media.MediaFormat;

import com.raltetix.android.media.encoder.OnMediaEncodingListener;

import java.util.ArrayList;

public interface IFrameDataContainer {

	/**
	 * The bit that EncFrameDataContainer tests before rotating a track's segment file.
	 */
	public static final int EVENT_FLAG_INCREASE = 0x0001;

	public void stop();
	
	public void release();
	
	public void setLatestKeepTimeUs(long keepLatestTimeUs);
	
	public OnMediaEncodingListener createOnMediaEncodingListener(MediaFormat mediaFormat);

	public ArrayList<IFrameData> getFrameDatas();
}
