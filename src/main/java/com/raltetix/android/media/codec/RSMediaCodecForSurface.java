/*
 * Turns the encoder into one whose input is a Surface rather than byte buffers, while output is
 * still drained through the inherited dequeueOutputBuffer. initEncoder additionally asks the codec
 * to repeat the last frame when no new one arrives. preEncodingSurface switches the color format
 * to COLOR_FormatSurface, configures and starts the codec, and returns its input surface.
 * signalEndOfStream ends input on that surface, and stop releases the surface after the codec.
 */
package com.raltetix.android.media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.view.Surface;

import com.raltetix.util.rslog.MLog;

@TargetApi(18)
public class RSMediaCodecForSurface extends RSMediaCodec {

	private Surface surface = null;
	
	public RSMediaCodecForSurface() {
		super();
	}
	
	public RSMediaCodecForSurface(MediaCodecInfo selectedCodecInfo) {
		super(selectedCodecInfo);
	}
	

	/**
	 * Needs initEncoder first, because it writes into getMediaFormat. createInputSurface is called
	 * between configure and start, as MediaCodec requires. Returns null when codec info is missing
	 * or any step throws.
	 */
	public Surface preEncodingSurface() {
		Surface surface = null;
		if (mediaCodecInfo == null) {
			MLog.e("mediaCodecInfo is null");
		} else {
			try {
				mediaCodec = MediaCodec
						.createByCodecName(mediaCodecInfo.getName());
				colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
				getMediaFormat().setInteger("color-format", colorFormat);
				mediaCodec.configure(getMediaFormat(), null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
				this.surface = mediaCodec.createInputSurface();
				mediaCodec.start();
				mOutputBuffers = mediaCodec.getOutputBuffers();
				surface = this.surface;
			} catch (Exception e) {
				MLog.e(e);
				if (mediaCodec != null) {
					try {
						mediaCodec.stop();
					} catch (Exception e1) {
						MLog.e(e);
					}
					try {
						mediaCodec.release();
					} catch (Exception e1) {
						MLog.e(e);
					}
					mediaCodec = null;
				}
			}
		}
		return surface;
	}

	/**
	 * Returns true only if the end-of-input signal was sent; it returns false when there is no
	 * codec or the call throws.
	 */
	public boolean signalEndOfStream() {
		if (mediaCodec != null) {
			try {
				mediaCodec.signalEndOfInputStream();
				return true;
			} catch (Exception e) {
				MLog.w(e);
			}
		}
		return false;
	}
	
	@Override
	public void initEncoder(int width, int height, int bitRate,
			int frameRate, int iFrameInterval) {
		super.initEncoder(width, height, bitRate, frameRate, iFrameInterval);
		// repeat the last frame when no new frame arrives within 50 ms
		getMediaFormat().setLong("repeat-previous-frame-after",
				50000L);
	}
	
	/**
	 * The surface is released only after the codec has been stopped and released.
	 */
	@Override
	public void stop() {
		super.stop();
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}
}
