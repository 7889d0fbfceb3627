/*
 * Encodes silence of a set length. An AudioEncoder runs on its own thread while a second thread
 * queues the same zero-filled 2048-byte buffer with rising timestamps until the duration is
 * passed, then signals end of input. Encoder errors come back through update(), which stores them
 * and calls stop(). execute() waits for both threads, then rethrows the stored error or a cancel.
 */
package com.raltetix.android.media.editor.transcoding;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.transcoding.encoder.AudioEncoder;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.Observer;

/**
 * 지정된 길이만큼 빈 오디오 데이터를 인코딩하는 클래스<br>
 */
@TargetApi(value = 16)
public class TranscodingDummyAudio implements Cancelable, ITransCoding, Observer {
	private Context context = null;
	private boolean isCanceled = false;
	private OnMediaWritableChannel mediaWritableChannel = null;
	private OnProgressListener onProgressListener;
	private AudioEncoder audioAudioEncoder = null;
	private MediaFormat outputMediaFormat = null;
	private Throwable throwable = null;
	/**
	 * Set by setDurationUs(); if it is never set it stays 0, and only one buffer, at time 0, is
	 * queued.
	 */
	private long durationUs;
	/**
	 * Set by stop() so the feeding loop exits at its next check.
	 */
	private boolean isStop = false;
	
	public TranscodingDummyAudio(Context context) {
		MLog.i("TranscodingDummyAudio");
		this.context = context;
	}
	
	@Override
	public void execute() throws Throwable {
		/*
		 * Encoder가 데이터 처리하기 위한 스레드 생성 및 시작, 빈 데이터를 넣어주는 스레드 생성. 스레드가 모두 종료되면
		 * 모든 작업이 종료 됨.
		 */
		
		PercentProgress percentProgress = new PercentProgress();
		percentProgress.setOnProgressListener(onProgressListener);
		percentProgress.init();
		percentProgress.setMax(durationUs);
		
		// Created under the lock so that cancel(), stop() and release() see either no encoder or a
		// complete one.
		synchronized (this) {
			audioAudioEncoder = new AudioEncoder();
			audioAudioEncoder.addObserver(this);
		}
		
		if (isCanceled) {
			throw new CancelException("canceled");
		}
		
		MLog.i("outputMediaFormat : " + outputMediaFormat);
		
		// audio
		audioAudioEncoder.setOutputFormat(outputMediaFormat);
		audioAudioEncoder.setOnWritableChannle(mediaWritableChannel);
		audioAudioEncoder.setProgressable(percentProgress);
		if (!audioAudioEncoder.initialized()) {
			throw new InitializedException("encoder initialized error");
		}
		
		if (isCanceled) {
			throw new CancelException("canceled");
		}
		
		// audio dummy
		ByteBuffer dummyByteBuffer = ByteBuffer.allocate(2048);
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		bufferInfo.flags = 0;
		bufferInfo.offset = 0;
		bufferInfo.size = 2048;
		
		Thread encoderThread = new Thread(audioAudioEncoder);
		encoderThread.start();
		
		// Timestamp step per buffer in microseconds, starting from the new BufferInfo's 0. With
		// durationUs 100,000, buffers go at 0, 23,220, 46,440, 69,660 and 92,880; the next,
		// 116,100, is past the end, so five are queued.
		long presentationTimeUs = 23220;
		final ByteBuffer byteBuffer = dummyByteBuffer;
		final MediaCodec.BufferInfo info = bufferInfo;
		Thread dummyThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (info.presentationTimeUs <= durationUs) {
					if (isCanceled || isStop) {
						break;
					}
					
					// Rewinding before each call makes the encoder read the same 2048 bytes every
					// time, whatever position the previous call left.
					byteBuffer.position(0);
					if (!audioAudioEncoder.inputData(IMediaChannel.AUDIO_CHANNEL, byteBuffer, info)) {
						MLog.w("inputData has failed.");
						break;
					}
					
					info.presentationTimeUs += presentationTimeUs;
				}
				
				// Reached on every way out of the loop, including cancel, stop or a refused
				// buffer.
				audioAudioEncoder.signalEndOfInputStream();
			}
		}, "dummyAudioThread");
		dummyThread.start();
		
		dummyThread.join();
		encoderThread.join();
		
		if (throwable != null) {
			throw throwable;
		}
		
		if (isCanceled) {
			throw new CancelException("canceled");
		}
		
		// Reports the full duration so progress finishes at its maximum.
		percentProgress.onChanged(durationUs);
	}
	
	@Override
	public void release() {
		MLog.i("release");
		synchronized (this) {
			if (audioAudioEncoder != null) {
				audioAudioEncoder.release();
				audioAudioEncoder = null;
			}
		}
		context = null;
	}
	
	@Override
	public void stop() {
		isStop = true;
		synchronized (this) {
			if (audioAudioEncoder != null) {
				audioAudioEncoder.stop();
			}
		}
	}
	
	@Override
	public void setReadChannel(OnMediaReadableChannel mediaReadableChannel) {
		
	}
	
	@Override
	public void setWriteChannel(OnMediaWritableChannel mediaWritableChannel) {
		this.mediaWritableChannel = mediaWritableChannel;
	}
	
	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}
	
	@Override
	public void setOutputMediaFormat(MediaFormat outputMediaFormat) {
		this.outputMediaFormat = outputMediaFormat;
	}
	
	@Override
	public void cancel() {
		MLog.i("transcoding audio cancel");
		isCanceled = true;
		synchronized (this) {
			if (audioAudioEncoder != null) {
				audioAudioEncoder.cancel();
			}
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// The encoder's Throwable is kept for execute() to rethrow, and stop() ends the feeding
		// loop and the encoder.
		throwable = (Throwable) data;
		MLog.w("update stop");
		stop();
	}
	
	public void setDurationUs(long durationUs) {
		this.durationUs = durationUs;
	}
	
}
