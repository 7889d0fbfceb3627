/*
 * Decodes compressed audio samples from a readable channel with a MediaCodec decoder and pushes
 * each decoded buffer to a writable channel. initialized reads the mime type, sample rate and
 * channel count from the channel's format, then creates, configures and starts the codec. run
 * feeds input and drains output until end-of-stream, a failed write, stop or cancel. A lock is
 * held across run's loop and is taken by release, so the codec is not released mid-decode. Errors
 * go to observers, and downstream still receives end-of-stream when decoding ends early.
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
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioDecoder extends Observable implements IDecoder {

	private MediaCodec mediaCodec = null;

	protected OnMediaReadableChannel onMediaReadableChannel = null;
	private OnMediaWritableChannel onMediaWritableChannel = null;
	private String mime = null;
	private int sampleRate = 0;
	private int channels = 0;
	private long duration = 0;
	private int bitrate = 0;
	private boolean sawOutputEOS = false;
	/**
	 * Created in initialized and nulled in release; if it is null when run starts, the decoder was
	 * already released.
	 */
	private ReentrantLock reentrantLock = null;

	private boolean isCanceled = false;
	private boolean isStop = false;

	@Override
	public boolean initialized() throws IOException {
		boolean result = false;
		if(onMediaReadableChannel == null){
			MLog.e("should be set onMediaReadableChannel.");
		}else{
			MediaFormat format = onMediaReadableChannel.getMediaFormat();
			MLog.i("readChannel foramt : " + format);
			if(format == null){
				MLog.e("format not found.");
			}else{
				mime = format.getString(MediaFormat.KEY_MIME);
				sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				if(mime == null || mime.equals("")){
					MLog.e("mime not found.");
				}else{
					mediaCodec = MediaCodec.createDecoderByType(mime);
					if(mediaCodec == null){
						MLog.e("codec not found. : " + mime);
					}else{
						reentrantLock = new ReentrantLock();
						// No surface, no crypto and no encoder flag are passed, so output arrives
						// in plain byte buffers.
						mediaCodec.configure(format, null, null, 0);
						mediaCodec.start();
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	public void release() {
		MLog.v("Decoder release");
		// Setting isStop first ends a running loop at its next check, which lets run unlock the
		// lock this method then waits for.
		isStop = true;
		this.deleteObservers();
		if(reentrantLock != null){
			// Waiting on the lock keeps the codec alive until run has left its loop.
			reentrantLock.lock();
		}
		if(mediaCodec != null){
			mediaCodec.release();
			mediaCodec = null;
		}
		if(reentrantLock != null){
			reentrantLock.unlock();
			reentrantLock = null;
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
	public void run() {
		// Half a second, in microseconds, for each dequeue wait.
		final long kTimeOutUs = 500000;
		try{

			if(reentrantLock == null){
				MLog.e("already terminated.");
			} else {
				reentrantLock.lock();
				ByteBuffer[] codecInputBuffers  = mediaCodec.getInputBuffers();
				ByteBuffer[] codecOutputBuffers = mediaCodec.getOutputBuffers();
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				boolean sawInputEOS = false;
				// On API level 17 and below, the readable channel's format goes downstream before
				// decoding, in addition to any INFO_OUTPUT_FORMAT_CHANGED below.
				if(Build.VERSION.SDK_INT <= 17)
					onMediaWritableChannel.onChangeOutputFormat(onMediaReadableChannel.getMediaFormat());
				while (!sawOutputEOS && isStop == false) {
					if(isCanceled){
						MLog.w("cancel decoder");
						throw new CancelException("AudeoDecoder canceled");
					}
					if (!sawInputEOS) {
						int inputBufIndex = mediaCodec.dequeueInputBuffer(kTimeOutUs);
						if(inputBufIndex >= 0) {
							ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
							int sampleSize;
							long presentationTimeUs = onMediaReadableChannel.getSampleTimeUs();
							sampleSize = onMediaReadableChannel.readSampleData(dstBuf, 0);
							// A negative size marks the end of input; an empty buffer flagged
							// END_OF_STREAM is queued so the codec drains its remaining output.
							if(sampleSize < 0) {
								MLog.i("saw input EOS. Stopping decoding");
								sawInputEOS = true;
								sampleSize = 0;
								presentationTimeUs = 0;
							}
							mediaCodec.queueInputBuffer(inputBufIndex,
									0,
									sampleSize,
									presentationTimeUs,
									sawInputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
						}else{
							// No input buffer was freed within the timeout; the loop still drains
							// output and retries on the next pass.
							MLog.i("inputBufIndex " + inputBufIndex);
						}
					}

					int outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, kTimeOutUs);

					if (outputBufferIndex < 0) {
						if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ) {
							// The cached array must be refreshed, or later indexes would point
							// into the old buffers.
							codecOutputBuffers = mediaCodec.getOutputBuffers();
						} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
							onMediaWritableChannel.onChangeOutputFormat(mediaCodec.getOutputFormat());
						} else {
							MLog.d("dequeueOutputBuffer returned " + outputBufferIndex);
						}
					} else {
						// The end-of-stream buffer carries no data downstream; only the signal is
						// sent.
						if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
							MLog.i("signalEndOfInputStream : " + onMediaWritableChannel);
							sawOutputEOS = true;
							mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
							onMediaWritableChannel.signalEndOfInputStream();
							break;
						}
						ByteBuffer buf = codecOutputBuffers[outputBufferIndex];
						// The buffer returns to the codec once inputData comes back, so the
						// downstream channel must be done with it by then.
						if(onMediaWritableChannel.inputData(onMediaReadableChannel.getChanneID(), buf, info)){
							buf.clear();
							mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
						}else{
							// A false return from the writable channel ends decoding and still
							// sends end-of-stream, e.g. after the audio player has been released.
							MLog.e("inputData fail.");
							mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
							sawOutputEOS = true;
							onMediaWritableChannel.signalEndOfInputStream();
							break;
						}
					}
				}

				if(reentrantLock != null){
					reentrantLock.unlock();
				}
			}
		}catch(Exception e){
			MLog.e(Log.getStackTraceString(e));
			setChanged();
			notifyObservers(e);
		}finally{
			MLog.d("decoder done.");
			ReentrantLock heldLock = reentrantLock;
			// Unlocking only when this thread holds the lock covers loops that threw while locked,
			// and it skips the already-terminated path.
			if(heldLock != null && heldLock.isHeldByCurrentThread()){
				heldLock.unlock();
			}
			// 중간에 취소가 일어나면 상위에서 신호를 받지 못할수 있어서 1은 있어야 함.
			if(sawOutputEOS == false){
				sawOutputEOS = true;
				onMediaWritableChannel.signalEndOfInputStream();
			}
		}
	}

	@Override
	public void cancel() {
		// Checked at the top of each loop pass, which then throws CancelException for observers to
		// receive.
		isCanceled = true;
	}


	@Override
	public void stop() {
		// The loop exits after the current pass, and the finally block then sends end-of-stream.
		isStop = true;
	}


	@Override
	public long seekTo(long currentSeekTime) {
		return onMediaReadableChannel.seekTo(currentSeekTime);
	}
}
