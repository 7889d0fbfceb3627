/*
 * Sets the lifecycle all media encoders follow, with bit flags for capture, codec input and audio
 * types. The usual order is setters, initialized(), start(), optional pause()/resume(), then
 * stop() or release().
 */
package com.raltetix.android.media.encoder;

import android.media.MediaFormat;

import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.muxer.IRSMediaMuxer;

public interface IRSEncoder {
	/**
	 * Each constant is one bit, so types can be ORed together: capture uses bits 0–1, audio bits 2
	 * and 6, input bits 4–5.
	 */
	public final static int TYPE_VIDEO_NONE = 0x0;
	public final static int TYPE_VIDEO_INPUT_ASHMEM = 0x1<<4;
	public final static int TYPE_VIDEO_INPUT_SURFACE = 0x1<<5;
	public final static int TYPE_VIDEO_CAPTURE_ASHMEM = 0x1<<0;
	public final static int TYPE_VIDEO_CAPTURE_SURFACE = 0x1<<1;
	
	public final static int TYPE_AUDIO_MIC = 0x1<<2;
	public final static int TYPE_AUDIO_RECORD = 0x1<<6;
	
	public void setRSMediaMuxer(IRSMediaMuxer mediaMuxer);
	public void setConfiguration(Configuration configuration);
	public void setOnEncoderListener(OnEncoderListener encoderListener);
	public int getCaptureType();
	public int getCodecInputType();
	public long getPresentationTime();
	public MediaFormat getMediaFormat();
	
	public boolean start();
	
	public void uninitialized();
	public void stop();
	public void release();
	
	//drop control
	public void pause();
	public void resume();
	
	
	public boolean initialized();
	
	public interface OnEncoderListener {
		public void onError(int errorCode);
	}
}
