/*
 * Owns a MediaCodec decoder that a producer feeds while a separate run thread drains it. The
 * upstream format must arrive through onChangeOutputFormat before initialized, which configures
 * the codec from that format and caches its buffer arrays. Producer calls to inputData and
 * signalEndOfInputStream fill input buffers, while run dequeues output and hands each buffer
 * downstream. run also makes sure the downstream channel receives end-of-stream and the codec is
 * released.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Observable;

/**
 * Decodes samples pushed in through inputData and forwards the decoded output
 * to the writable channel.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class StreamAudioDecoder extends Observable implements IDecoder, OnMediaWritableChannel {
	private MediaCodec mediaCodec;
	private OnMediaWritableChannel onMediaWritableChannel;
	/**
	 * Set once end-of-stream has gone downstream. The finally block in run checks it so that run
	 * sends end-of-stream only once.
	 */
	private boolean sawEndOfStream = false;
	/**
	 * Format received from upstream, used as the decoder's input configuration. It is null until
	 * onChangeOutputFormat is called.
	 */
	private MediaFormat outputFormat;
	private ByteBuffer[] outputBuffers = null;
	private ByteBuffer[] inputBuffers = null;
	private boolean isStop = false;
	private boolean isCanceled = false;

	@Override
	public void setOnMediaWritableChannel(OnMediaWritableChannel onMediaWritableChannel) {
		this.onMediaWritableChannel = onMediaWritableChannel;
	}

	@Override
	public boolean inputData(int id, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
		// Waits up to one second for a free input buffer and retries by calling itself until one
		// is free, so true is the only result. The whole source buffer is copied from position
		// zero. id is ignored, and size, time and flags come from bufferInfo.
		int inputBufIndex = mediaCodec.dequeueInputBuffer(1000000);
		boolean result = false;

		if (inputBufIndex >= 0) {
			ByteBuffer inputBuf = inputBuffers[inputBufIndex];
			inputBuf.clear();
			byteBuffer.rewind();
			inputBuf.put(byteBuffer);
			mediaCodec.queueInputBuffer(inputBufIndex, 0, bufferInfo.size,
					bufferInfo.presentationTimeUs, bufferInfo.flags);
			result = true;
		} else {
			result = inputData(id, byteBuffer, bufferInfo);
		}
		return result;
	}

	@Override
	public void onChangeOutputFormat(MediaFormat mediaFormat) {
		this.outputFormat = mediaFormat;
		MLog.i("StreamDecoder  onChangeOutputFormat  - " + mediaFormat);
	}

	@Override
	public void signalEndOfInputStream() {
		MLog.i("signalEndOfInputStream");
		// Queues a zero-length buffer flagged end-of-stream, retrying the same way as inputData.
		int inputBufIndex = mediaCodec.dequeueInputBuffer(1000000);
		if (inputBufIndex >= 0) {
			mediaCodec
					.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		} else {
			signalEndOfInputStream();
		}
	}

	@Override
	public void run() {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		try {
			while (sawEndOfStream == false && isStop == false) {
				if(isCanceled){
					throw new CancelException("canceled");
				}
				// The half-second timeout lets the loop recheck isStop and isCanceled while output
				// is idle.
				int encoderStatus = mediaCodec.dequeueOutputBuffer(info, 500000);
				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
					continue;
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// The cached array is refreshed because output indices refer to the new buffer
					// set.
					outputBuffers = mediaCodec.getOutputBuffers();
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					if (onMediaWritableChannel != null) {
						onMediaWritableChannel.onChangeOutputFormat(mediaCodec.getOutputFormat());
					}
				} else if (encoderStatus < 0) {
					MLog.e("unexpected result from encoder.dequeueOutputBuffer: "
							+ encoderStatus);
				} else {
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						MLog.i("signalEndOfInputStream : " + onMediaWritableChannel);
						sawEndOfStream = true;
						mediaCodec.releaseOutputBuffer(encoderStatus, false);
						onMediaWritableChannel.signalEndOfInputStream();
						break;
					}
					ByteBuffer encodeData = outputBuffers[encoderStatus];
					encodeData.rewind();
					// Passes id 1. A false return from the downstream channel ends decoding the
					// same way as end-of-stream.
					if (onMediaWritableChannel.inputData(1, encodeData, info) == false) {
						MLog.e("inputData error. signalEndOfInputStream : "
								+ onMediaWritableChannel);
						sawEndOfStream = true;
						mediaCodec.releaseOutputBuffer(encoderStatus, false);
						onMediaWritableChannel.signalEndOfInputStream();
						break;
					}
					mediaCodec.releaseOutputBuffer(encoderStatus, false);
				}
			}
		}catch (CancelException e){
			e.printStackTrace();
		} finally {
			MLog.d("StreamAudioDecoder done.");
			// Reached after stop, cancel or an exception; downstream is still told that the stream
			// ended.
			if (sawEndOfStream == false) {
				sawEndOfStream = true;
				onMediaWritableChannel.signalEndOfInputStream();
			}
			if (mediaCodec != null) {
				mediaCodec.release();
				mediaCodec = null;
			}
			MLog.i("StreamAudioDecoder done. sawEndOfStream("+ sawEndOfStream +"), isStop("+ isStop +")");
		}
	}

	@Override
	public boolean initialized() throws IOException {
		// Requires onChangeOutputFormat first. A failure to create the codec returns false instead
		// of throwing.
		if (outputFormat == null) {
			throw new IOException("not set outputFormat");
		}
		String decoderType = outputFormat.getString(MediaFormat.KEY_MIME);
		try {
			mediaCodec = MediaCodec.createDecoderByType(decoderType);
			mediaCodec.configure(outputFormat, null, null, 0);
			mediaCodec.start();
			outputBuffers = mediaCodec.getOutputBuffers();
			inputBuffers = mediaCodec.getInputBuffers();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void release() {
		MLog.i("release");
		// The null check makes repeated release calls, including the one after run's own, do
		// nothing.
		if (mediaCodec != null) {
			mediaCodec.release();
			mediaCodec = null;
		}
	}

	@Override
	public void setOnMediaReadableChannel(OnMediaReadableChannel onMediaReadableChannel) {
		throw new UnsupportedOperationException("This method is not supported.");
	}

	@Override
	public void stop() {
		isStop = true;
	}

	@Override
	public long seekTo(long seekPositionTimeUs) {
		throw new RuntimeException("not supported seekTo.");
	}

	@Override
	public void cancel() {
		isCanceled = true;
	}
}
