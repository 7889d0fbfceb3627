/*
 * The caller sets the writable channel, calls init() on the thread that will draw, and runs run()
 * on another thread. Each drawn frame is pushed by inputData. signalEndOfInputStream tells the
 * codec that no more frames will come, and run() then drains until the end-of-stream buffer and
 * signals the channel. isStop ends both paths, and release frees the codec and then the surface.
 */
package com.raltetix.android.media.editor.transcoding.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.progress.IProgressable;
import com.raltetix.mediaeditorlibrary.record.gl.InputSurface;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Observable;

/**
 * Encodes frames drawn with GL into the encoder's input surface. init() makes that surface current
 * on the calling thread, where the decoder then draws; each inputData call (with no buffer) sends
 * the drawn frame at its presentation time. run() writes the encoded samples to the writable
 * channel on the encoder's own thread. Failures go to observers.
 */
@TargetApi(18)
public class VideoEncoder extends Observable implements OnMediaWritableChannel, Runnable {
	private static final long TIMEOUT_US = 10000;

	private MediaCodec mediaCodec = null;
	private InputSurface inputSurface = null;
	private OnMediaWritableChannel onMediaWritableChannel = null;
	private IProgressable progressable = null;
	private volatile boolean isStop = false;
	/**
	 * Lets the codec receive the end-of-stream request only once, even if it is signalled again.
	 */
	private boolean isEndOfInput = false;

	public void setOnMediaWritableChannel(OnMediaWritableChannel onMediaWritableChannel) {
		this.onMediaWritableChannel = onMediaWritableChannel;
	}

	public void setProgressable(IProgressable progressable) {
		this.progressable = progressable;
	}

	public void init(MediaFormat outputFormat) throws IOException {
		// A codec fed from a surface must be configured with COLOR_FormatSurface, or
		// createInputSurface cannot be used.
		outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		mediaCodec = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
		mediaCodec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		// MediaCodec allows createInputSurface only between configure and start, which fixes the
		// order of these lines.
		inputSurface = new InputSurface(mediaCodec.createInputSurface());
		inputSurface.makeCurrent();
		mediaCodec.start();
	}

	/**
	 * Sends the frame drawn into the input surface; the buffer is not used.
	 */
	@Override
	public boolean inputData(int chanelId, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
		if (isStop || inputSurface == null) {
			return false;
		}
		// Scales microseconds by 1000 into nanoseconds, so 33333 us becomes 33333000.
		inputSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
		// A failed swap is passed on to the caller as false.
		return inputSurface.swapBuffers();
	}

	@Override
	public void signalEndOfInputStream() {
		if (!isEndOfInput && mediaCodec != null) {
			isEndOfInput = true;
			// With surface input, end of stream is signalled on the codec itself, not by queuing
			// an empty flagged buffer.
			mediaCodec.signalEndOfInputStream();
		}
	}

	@Override
	public void onChangeOutputFormat(MediaFormat mediaFormat) {
		MLog.i("decoder output format : " + mediaFormat);
	}

	@Override
	public void run() {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		try {
			while (!isStop) {
				int index = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_US);
				if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					onMediaWritableChannel.onChangeOutputFormat(mediaCodec.getOutputFormat());
				} else if (index >= 0) {
					ByteBuffer encoded = mediaCodec.getOutputBuffers()[index];
					// Config and empty buffers are not passed on; only real samples reach the
					// channel and the progress callback.
					if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
						if (!onMediaWritableChannel.inputData(VIDEO_CHANNEL, encoded, info)) {
							// The buffer goes back to the codec before the throw ends the loop
							// through the catch.
							mediaCodec.releaseOutputBuffer(index, false);
							throw new IllegalStateException("encoder inputData fail.");
						}
						if (progressable != null) {
							progressable.onChanged(info.presentationTimeUs);
						}
					}
					mediaCodec.releaseOutputBuffer(index, false);
					// Breaks only after the buffer is released, so the codec gets back the last
					// one.
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						break;
					}
				}
			}
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			// Observable calls observers only after setChanged; each observer receives the
			// exception.
			setChanged();
			notifyObservers(e);
		} finally {
			MLog.i("video encoder done.");
			// Runs on every exit, so the channel always learns that the video track is finished.
			onMediaWritableChannel.signalEndOfInputStream();
		}
	}

	public void stop() {
		isStop = true;
	}

	public synchronized void release() {
		isStop = true;
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
			} catch (IllegalStateException e) {
				MLog.w(e);
			}
			mediaCodec.release();
			mediaCodec = null;
		}
		// The surface is released after the codec that was drawing from it.
		if (inputSurface != null) {
			inputSurface.release();
			inputSurface = null;
		}
	}
}
