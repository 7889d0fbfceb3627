/*
 * Wraps a MediaCodec encoder. setOutputFormat and setOnWritableChannle must come before
 * initialized(), which creates, configures and starts the codec. A producer thread feeds PCM
 * through inputData and finishes with signalEndOfInputStream. Meanwhile run(), on another thread,
 * drains encoded buffers to the channel until end of stream, stop, cancel or an error, and it
 * always signals end of input to the channel on exit. stop and cancel only set flags that end both
 * loops; release stops and frees the codec.
 */
package com.raltetix.android.media.editor.transcoding.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.progress.IProgressable;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Observable;

/**
 * Encodes 16-bit PCM handed in through inputData into the output format (AAC) and writes the
 * encoded samples to the writable channel on its own thread (run). Failures go to observers.
 */
@TargetApi(16)
public class AudioEncoder extends Observable implements OnMediaWritableChannel, Runnable, Cancelable {
	/**
	 * Each dequeue waits at most 10 ms, so both loops notice a stop or cancel within about that
	 * time.
	 */
	private static final long TIMEOUT_US = 10000;

	private MediaCodec mediaCodec = null;
	private MediaFormat outputFormat = null;
	private OnMediaWritableChannel onMediaWritableChannel = null;
	private IProgressable progressable = null;
	/**
	 * Volatile because other threads set these flags while the input and output loops poll them.
	 */
	private volatile boolean isStop = false;
	private volatile boolean isCanceled = false;
	/**
	 * Makes a second end-of-stream request a no-op.
	 */
	private boolean isEndOfInput = false;

	public void setOutputFormat(MediaFormat outputFormat) {
		this.outputFormat = outputFormat;
	}

	public void setOnWritableChannle(OnMediaWritableChannel onMediaWritableChannel) {
		this.onMediaWritableChannel = onMediaWritableChannel;
	}

	public void setProgressable(IProgressable progressable) {
		this.progressable = progressable;
	}

	public synchronized boolean initialized() {
		if (outputFormat == null || onMediaWritableChannel == null) {
			MLog.e("outputFormat or writable channel not set.");
			return false;
		}
		try {
			mediaCodec = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
			mediaCodec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mediaCodec.start();
		} catch (IOException | RuntimeException e) {
			MLog.e(Log.getStackTraceString(e));
			// Frees a codec that was created but failed to configure or start, so a failed
			// initialized() leaves no codec open.
			release();
			return false;
		}
		return true;
	}

	/**
	 * Queues the PCM, split over several input buffers when it does not fit in one. The time of
	 * each part follows from the bytes before it.
	 */
	@Override
	public boolean inputData(int chanelId, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
		int sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		int channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		int offset = 0;
		// One call may need several input buffers. For example, at 44100 Hz stereo a second is 2 *
		// 2 * 44100 = 176400 bytes. With 8192 bytes of PCM and 4096-byte input buffers, the second
		// part starts at offset 4096, stamped 4096 * 1000000 / 176400 = 23219 us after the first.
		while (offset < bufferInfo.size) {
			int index = dequeueInputBuffer();
			if (index < 0) {
				// A stop or cancel while waiting leaves the rest of the data unqueued, and the
				// caller gets false.
				return false;
			}
			ByteBuffer inputBuffer = mediaCodec.getInputBuffers()[index];
			inputBuffer.clear();
			int length = Math.min(inputBuffer.remaining(), bufferInfo.size - offset);
			// Works on a duplicate so the caller's buffer keeps its own position and limit.
			ByteBuffer source = buffer.duplicate();
			source.position(bufferInfo.offset + offset);
			source.limit(bufferInfo.offset + offset + length);
			inputBuffer.put(source);
			// The 2 is bytes per 16-bit sample. The 1000000L makes the product a long, so large
			// offsets don't overflow an int, and the multiply comes before the divide to keep
			// precision.
			long presentationTimeUs = bufferInfo.presentationTimeUs + offset * 1000000L / (2 * channelCount * sampleRate);
			mediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
			offset += length;
		}
		return true;
	}

	@Override
	public void signalEndOfInputStream() {
		if (isEndOfInput) {
			return;
		}
		isEndOfInput = true;
		// If a stop or cancel came first, no buffer is obtained and the end-of-stream flag is
		// never queued, though isEndOfInput is already set.
		int index = dequeueInputBuffer();
		if (index >= 0) {
			mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		}
	}

	@Override
	public void onChangeOutputFormat(MediaFormat mediaFormat) {
		MLog.i("input format : " + mediaFormat);
	}

	/** Waits for a free input buffer until one comes or the encoder is stopped; -1 then. */
	private int dequeueInputBuffer() {
		while (!isStop && !isCanceled) {
			// Local copy, because release() on another thread may null the field between the check
			// and the call.
			MediaCodec codec = mediaCodec;
			if (codec == null) {
				break;
			}
			int index = codec.dequeueInputBuffer(TIMEOUT_US);
			if (index >= 0) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public void run() {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		boolean sawEndOfStream = false;
		try {
			while (!isStop && !isCanceled) {
				// Waits up to TIMEOUT_US. Other negative results, such as no output yet or changed
				// buffers, fall through and the loop polls again.
				int index = mediaCodec.dequeueOutputBuffer(info, TIMEOUT_US);
				if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					onMediaWritableChannel.onChangeOutputFormat(mediaCodec.getOutputFormat());
				} else if (index >= 0) {
					ByteBuffer encoded = mediaCodec.getOutputBuffers()[index];
					// Codec config goes on too: a decoder behind needs it, and a muxer skips it.
					if (info.size > 0) {
						if (!onMediaWritableChannel.inputData(AUDIO_CHANNEL, encoded, info)) {
							mediaCodec.releaseOutputBuffer(index, false);
							// The buffer goes back to the codec before the throw, because the
							// catch below ends the loop.
							throw new IllegalStateException("encoder inputData fail.");
						}
						// Reports the presentation time of the sample just written; config buffers
						// carry no media time, so they are skipped.
						if (progressable != null && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
							progressable.onChanged(info.presentationTimeUs);
						}
					}
					mediaCodec.releaseOutputBuffer(index, false);
					// Checked after the release so the last buffer also goes back to the codec.
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						sawEndOfStream = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			// Observable calls observers only after setChanged; each observer receives the
			// exception itself.
			setChanged();
			notifyObservers(e);
		} finally {
			MLog.i("audio encoder done. sawEndOfStream(" + sawEndOfStream + ")");
			// Runs on every exit (end of stream, stop, cancel or failure), so the channel always
			// learns this track is finished.
			onMediaWritableChannel.signalEndOfInputStream();
		}
	}

	public void stop() {
		isStop = true;
	}

	@Override
	public void cancel() {
		isCanceled = true;
	}

	public synchronized void release() {
		isStop = true;
		if (mediaCodec != null) {
			try {
				// stop throws when the codec was never started, for example after a failed
				// configure; catching it lets release still free the codec.
				mediaCodec.stop();
			} catch (IllegalStateException e) {
				MLog.w(e);
			}
			mediaCodec.release();
			mediaCodec = null;
		}
	}
}
