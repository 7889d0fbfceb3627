/*
 * Decodes audio from one or more readable channels and re-encodes it into a writable channel.
 * execute() builds an AudioEncoder and, through AudioDecoderBuilder, a decoder that feeds it, then
 * runs each on its own thread and waits for both. The encoder reports errors through
 * Observer.update(), which stores the error and stops the decoder, and execute() rethrows it.
 * cancel(), stop() and release() reach the decoder and encoder under this object's lock, and
 * release() waits for each thread before releasing its part. Progress is measured against the
 * latest clip end in microseconds.
 */
package com.raltetix.android.media.editor.transcoding;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.extractor.MediaFileExtractor;
import com.raltetix.android.media.editor.transcoding.decoder.AudioDecoderBuilder;
import com.raltetix.android.media.editor.transcoding.encoder.AudioEncoder;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 오디오 Transcoding만 수행하는 클래스<br>
 */
@TargetApi(value = 16)
public class TranscodingAudio implements Cancelable, ITransCoding, Observer {
	private Context context = null;
	private boolean isCanceled = false;
	private ArrayList<OnMediaReadableChannel> mediaReadableChannels = null;
	private OnMediaReadableChannel mediaReadableChannel = null;
	private OnMediaWritableChannel mediaWritableChannel = null;
	private OnProgressListener onProgressListener;
	private AudioEncoder audioEncoder = null;
	private IDecoder audioDecoder = null;
	private MediaFormat outputMediaFormat = null;
	/**
	 * Written by update() for the encoder and read by execute() once both threads have finished.
	 */
	private Throwable throwable = null;
	private long maxDurationIndex = 0;
	private Thread encoderThread = null;
	private Thread decoderThread = null;
	
	public TranscodingAudio(Context context) {
		this.context = context;
		mediaReadableChannels = new ArrayList<OnMediaReadableChannel>();
	}
	
	@Override
	public void execute() throws Throwable {
		/*
		 * Encoder가 데이터 처리하기 위한 스레드 생성 및 시작 Decoder가 데이터를 읽어들이기 위한 스레드 생성 스레드가 모두 종료될
		 * 때까지 위의 과정을 태움다가 모두 종료되면 모든 작업이 종료 됨.
		 */
		
		PercentProgress percentProgress = new PercentProgress();
		percentProgress.setOnProgressListener(onProgressListener);
		percentProgress.init();
		
		// The channel from setReadChannel() goes before those from addReadChannel().
		if (mediaReadableChannel != null) {
			mediaReadableChannels.add(0, mediaReadableChannel);
		}
		
		long maxDurationTime = 0;
		// Built under the lock so that cancel(), stop() and release() see the decoder and encoder
		// either absent or fully set up.
		synchronized (this) {
			audioEncoder = new AudioEncoder();
			audioEncoder.setOutputFormat(outputMediaFormat);
			audioEncoder.setOnWritableChannle(mediaWritableChannel);
			audioEncoder.setProgressable(percentProgress);
			if (!audioEncoder.initialized()) {
				throw new InitializedException("encoder initialized error");
			}
			audioEncoder.addObserver(this);
			
			AudioDecoderBuilder audioDecoderBuilder = new AudioDecoderBuilder();
			audioDecoderBuilder.setOnMediaWritableChannel(audioEncoder);
			for (OnMediaReadableChannel mediaReadableChannel : mediaReadableChannels) {
				// -1 means the channel has no clip start time, in which case the builder overload
				// without a start is used.
				long startPresentationTimeUs = -1;
				if (mediaReadableChannel instanceof MediaFileExtractor) {
					// 합본 기능일 경우 원래 시간을 넣어주기 위해 사용
					MediaFileExtractor mediaFileExtractor = (MediaFileExtractor) mediaReadableChannel;
					AudioClip audioClip = (AudioClip) mediaFileExtractor.getClipSource();
					startPresentationTimeUs = audioClip.getStartPresentationTimeUs();
					
				}
				
				if (startPresentationTimeUs >= 0) {
					audioDecoderBuilder.addOnMediaReadableChannel(startPresentationTimeUs, mediaReadableChannel);
				} else {
					audioDecoderBuilder.addOnMediaReadableChannel(mediaReadableChannel);
				}
				
				// Output length is the latest clip end. For example, clips at 0s of 10s and at 5s
				// of 8s give 13,000,000 us. A channel without a clip start counts from 0.
				long clipEndUs = Math.max(0, startPresentationTimeUs) + mediaReadableChannel.getDurationUs();
				if (maxDurationTime < clipEndUs) {
					maxDurationTime = clipEndUs;
				}
			}
			audioDecoder = audioDecoderBuilder.build();
			if (!audioDecoder.initialized()) {
				throw new InitializedException("audio decoder init fail.");
			}
			
		}
		
		percentProgress.setMax(maxDurationTime);
		
		MLog.i("outputMediaFormat : " + outputMediaFormat);
		
		// Catches a cancel() made before audioDecoder existed, when there was no decoder to pass
		// it to.
		if (isCanceled) {
			throw new CancelException("canceled");
		}
		
		encoderThread = new Thread(audioEncoder, "audioEncoder");
		encoderThread.start();
		decoderThread = new Thread(audioDecoder, "audioDecoder");
		decoderThread.start();
		
		// Blocks until both threads end; an encoder error is then thrown in preference to a
		// cancel.
		decoderThread.join();
		encoderThread.join();
		
		if (throwable != null) {
			throw throwable;
		}
		
		if (isCanceled) {
			throw new CancelException("canceled");
		}
		
		MLog.i("transcoding audio done..");
		// Reports the full length so progress finishes at its maximum.
		percentProgress.onChanged(maxDurationTime);
	}
	
	@Override
	public void release() {
		MLog.i("release");
		// Halts the decoder first; each thread is then awaited before its part is released,
		// decoder before encoder, so nothing is released while its own thread still runs.
		stop();
		
		try {
			if (decoderThread != null) {
				decoderThread.join();
				decoderThread = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			if (audioDecoder != null) {
				audioDecoder.release();
				audioDecoder = null;
			}
			
		}
		
		try {
			if (encoderThread != null) {
				encoderThread.join();
				encoderThread = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			if (audioEncoder != null) {
				audioEncoder.release();
				audioEncoder = null;
			}
		}
		context = null;
	}
	
	@Override
	public void stop() {
		MLog.d("TranscodingAudio stop");
		synchronized (this) {
			if (audioDecoder != null) {
				audioDecoder.stop();
			}
		}
	}
	
	@Override
	public void setReadChannel(OnMediaReadableChannel mediaReadableChannel) {
		this.mediaReadableChannel = mediaReadableChannel;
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
			if (audioDecoder != null) {
				audioDecoder.cancel();
			}
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// The observed encoder passes a Throwable as data; it is kept for execute() to rethrow
		// once the threads end, and the decoder is stopped.
		throwable = (Throwable) data;
		MLog.w("update stop");
		stop();
	}
	
	/**
	 * Fixed output format: AAC LC, 44,100 Hz, one channel, 96,000 bit/s, and input buffers up to
	 * 64,000 bytes.
	 */
	public static class AudioOutputFormat {
		public final static int SAMPLE_RATE = 44100;
		public final static int CHANNEL_COUNT = 1;
		public final static int MAX_INPUT_SIZE = 64000;
		
		public static MediaFormat getMediaFormat() {
			MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, CHANNEL_COUNT);
			
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
			mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, MAX_INPUT_SIZE);
			return mediaFormat;
		}
	}
	
	/**
	 * Channels added here are decoded after the one from setReadChannel(), in the order they were
	 * added.
	 */
	public void addReadChannel(OnMediaReadableChannel mediaReadableChannel) {
		mediaReadableChannels.add(mediaReadableChannel);
	}
	
}
