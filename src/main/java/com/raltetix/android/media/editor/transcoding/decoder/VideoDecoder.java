/*
 * Decodes the samples of one readable channel into an off-screen OutputSurface rather than byte
 * buffers. run feeds samples into MediaCodec, renders and draws each non-empty output frame, then
 * calls the writable channel's inputData with a null buffer, so downstream works from the drawn
 * frame and the timing in info. A fair ReentrantLock created in initialized is held by run for its
 * whole loop and taken again by release, so the codec and surface are not torn down mid-frame.
 * Errors go to observers, and end-of-stream is sent downstream on both normal and error exits.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.gl.OutputSurface;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class VideoDecoder extends Observable implements IDecoder {
	protected MediaCodec decoder = null;
	protected boolean isStop = false;
	protected boolean sawOutputEOS = false;
	protected boolean isCanceled = false;
	protected OnMediaReadableChannel onMediaReadableChannel;
	private OnMediaWritableChannel onMediaWritableChannel;
	private OutputSurface outputSurface = null;
	/**
	 * Null until initialized. release nulls it after unlocking, so a later run or release skips
	 * locking.
	 */
	private ReentrantLock reentrantLock = null;

	@Override
	public boolean initialized() throws IOException {
		// Flags are reset on each initialization. release clears both channels, so they must be
		// set again before any reuse.
		isStop = false;
		sawOutputEOS = false;
		isCanceled = false;
		if (onMediaReadableChannel == null) {
			MLog.e("not set read channel.("+ hashCode() +")");
			return false;
		}

		reentrantLock = new ReentrantLock(true);

		MediaFormat inputFormat = onMediaReadableChannel.getMediaFormat();
		MLog.i("inputFormat : " + inputFormat);

		String mimeType = inputFormat.getString(MediaFormat.KEY_MIME);

		decoder = MediaCodec.createDecoderByType(mimeType);
		outputSurface = new OutputSurface();
		// The fragment shader samples the external OES texture that the decoder fills and writes
		// its colour unchanged.
		outputSurface.changeFragmentShader("#extension GL_OES_EGL_image_external : require\n"
				+ "precision mediump float;\n"
				+ "varying vec2 vTextureCoord;\n"
				+ "uniform samplerExternalOES sTexture;\n"
				+ "void main() {\n"
				+ "  gl_FragColor = texture2D(sTexture, vTextureCoord).rgba;\n"
				+ "}\n");
		// Decoded frames go to the OutputSurface's Surface, so the surface has to exist before
		// configure.
		decoder.configure(inputFormat, outputSurface.getSurface(), null, 0);
		decoder.start();
		return true;
	}

	@Override
	public synchronized void release() {
		MLog.i("enter release("+ hashCode() +")");
		isStop = true;
		if(reentrantLock != null) {
			reentrantLock.lock();
		}
		if (decoder != null) {
			decoder.stop();
			decoder.release();
			decoder = null;
		}

		if (outputSurface != null) {
			outputSurface.release();
			outputSurface = null;
		}

		// Observers and both channels are dropped here.
		deleteObservers();
		onMediaReadableChannel = null;
		onMediaWritableChannel = null;
		if(reentrantLock != null) {
			reentrantLock.unlock();
			reentrantLock = null;
		}
		MLog.i("exit release("+ hashCode() +")");
	}

	@Override
	public void run() {
		try {
			if(reentrantLock != null) {
				reentrantLock.lock();
			}
			MLog.i("videoDecoder run..("+ hashCode() +")");
			ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			boolean inputDone = false;
			boolean decoderDone = false;
			while (isStop == false && sawOutputEOS == false) {
				if (isCanceled) {
					throw new CancelException("VideoDecoder canceled");
				}
				// Feed more data to the decoder.
				if (inputDone == false) {
					// Short 10 ms timeouts on both dequeues keep the loop checking isStop and
					// isCanceled.
					int inputBufIndex = decoder.dequeueInputBuffer(10000L);
					if (inputBufIndex >= 0) {
						if (onMediaReadableChannel.hasSamples() == false) {
							// Signal EOS.
							decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L,
									MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
							MLog.d("sent input EOS (with zero-length frame)");
						} else {
							ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
							inputBuf.clear();

							int sampleFlags = onMediaReadableChannel.getSampleFlags();
							long sampleTimeUs = onMediaReadableChannel.getSampleTimeUs();

							int chunkSize = onMediaReadableChannel.readSampleData(inputBuf, 0);
							decoder.queueInputBuffer(inputBufIndex, 0, chunkSize, sampleTimeUs,
									sampleFlags);
						}
					}
				}
				// Drains every ready output buffer before feeding another sample. It ends on
				// INFO_TRY_AGAIN_LATER, stop or end-of-stream.
				boolean decoderOutputAvailable = !decoderDone;
				while (decoderOutputAvailable && isStop == false) {
					if (isCanceled) {
						throw new CancelException("VideoDecoder canceled");
					}
					// Checks if any output frames are available.
					if (decoderDone == false) {
						int decoderStatus = decoder.dequeueOutputBuffer(info, 10000L);
						if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
							decoderOutputAvailable = false;
						} else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

						} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
							// Unlike StreamAudioDecoder there is no null check here, so a writable
							// channel must be set before run.
							onMediaWritableChannel.onChangeOutputFormat(decoder.getOutputFormat());
						} else if (decoderStatus < 0) {
							MLog.e("unexpected result from decoder.dequeueOutputBuffer: "
									+ decoderStatus);
						} else {
							// Zero-size buffers are released without rendering and never reach
							// downstream.
							boolean doRender = (info.size != 0);
							decoder.releaseOutputBuffer(decoderStatus, doRender);
							if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
								onMediaWritableChannel.signalEndOfInputStream();
								sawOutputEOS = true;
								// Setting isStop as well ends the outer loop at once.
								isStop = true;
								break;
							}
							if (doRender == true) {
								if (outputSurface != null) {
									// awaitNewImage waits for the rendered frame to reach the
									// surface before drawImage uses it.
									outputSurface.awaitNewImage();
									outputSurface.drawImage();
								}

								// The frame exists only on the surface, so the buffer argument is
								// null. A false reply aborts decoding through the catch block,
								// which notifies observers.
								if (onMediaWritableChannel.inputData(0, null, info) == false) {
									throw new IllegalStateException("decoder inputData fail.");
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			setChanged();
			notifyObservers(e);
		} finally {
			MLog.i("decoder done isStop("+ isStop +"), canceled("+ isCanceled +"), sawOutputEOS("+ sawOutputEOS +")");
			// The lock is dropped before release(), which takes it again. A release() from another
			// thread may then clear the channel, so it is kept here first.
			OnMediaWritableChannel writableChannel = onMediaWritableChannel;
			if(reentrantLock != null) {
				reentrantLock.unlock();
			}
			// Covers stop, cancel and errors, where the loop ended without forwarding
			// end-of-stream.
			if(sawOutputEOS == false){
				writableChannel.signalEndOfInputStream();
			}
			release();
			isStop = true;
		}
	}

	@Override
	public void setOnMediaReadableChannel(OnMediaReadableChannel onMediaReadableChannel) {
		this.onMediaReadableChannel = onMediaReadableChannel;
	}

	@Override
	public void setOnMediaWritableChannel(OnMediaWritableChannel onMediaWritableChannel) {
		this.onMediaWritableChannel = onMediaWritableChannel;
	}

	@Override
	public void stop() {
		MLog.i("videoDecoder stop("+ hashCode() +")");
		isStop = true;
	}

	@Override
	public long seekTo(long seekPositionTimeUs) {
		// Delegates to the channel; the codec itself is not flushed here.
		return onMediaReadableChannel.seekTo(seekPositionTimeUs);
	}

	@Override
	public void cancel() {
		isCanceled = true;
	}
}
