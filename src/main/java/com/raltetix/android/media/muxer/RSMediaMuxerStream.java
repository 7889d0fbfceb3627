/*
 * Sends encoded audio and video samples to a network MP4 stream. bind reads a URL, a key and an
 * audio switch from a Bundle and creates the MP4MediaStream. addEncoder counts the expected
 * encoders, and each addTrack registers one track; when the track count reaches the encoder count,
 * addTrack starts the stream and sets isStarted, which start() polls for. An error from the stream
 * callback sets interrupted. After that, every EncodingListener rejects samples, and stop reports
 * a muxing error to the listener.
 */
package com.raltetix.android.media.muxer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.android.media.record.IRSRecordProvider.OnStateListener.IStateEventCode;
import com.raltetix.litecam.media.MP4MediaFormat;
import com.raltetix.litecam.media.MP4MediaStream;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class RSMediaMuxerStream implements IRSMediaMuxer {

	/**
	 * Fixed frame rate used for every video track, whatever the source format says.
	 */
	private final int USTREAM_FRAME_RATE = 30;
	private final int USTREAM_AUDIO_BIT_RATE = 16 * 1024; // 16k
	/**
	 * In milliseconds, because muxerTimeOut compares it against differences of
	 * System.currentTimeMillis().
	 */
	private final int MUXER_TIME_OUT = 15 * 1000;

	private MP4MediaStream mediaStream = null;
	/**
	 * start() waits on this object rather than the instance monitor, so addTrack, which is
	 * synchronized on this, can still run and set isStarted while start() is polling.
	 */
	private Object lockObject = null;
	/**
	 * Volatile because start() reads it in a loop without holding the instance monitor.
	 */
	private volatile boolean isStarted = false;
	private int encoderSize = 0;
	private int trackCount = 0;
	private boolean interrupted = false;
	private OnMuxerListener muxerListener = null;
	/**
	 * Set to the number of encoders added before the mic encoder; for example, video then mic
	 * gives 1.
	 */
	private int audioEncoderIndex = 0;

	public RSMediaMuxerStream(Context context) {
		super();
		lockObject = new Object();
	}
	
	@Override
	public boolean bind(Bundle bundle) {
		if(bundle == null || bundle.isEmpty()) {
			MLog.e("bundle is empty");
			return false;
		}
		
		String broadUrl = bundle.getString("key_extra_string_broadcast_url");
		String broadKey = bundle.getString("key_extra_string_broadcast_key");
		if(broadUrl == null || broadKey == null) {
			// The broadcast key is a secret, so only its presence is logged.
			MLog.e("address or tonek is null("+broadUrl+", "+(broadKey == null ? "null" : "****")+")");
			return false;
		}
		
		// Bundle.getBoolean yields false when the key is absent, so audio is off by default.
		boolean useAudio = bundle.getBoolean("key_extra_boolean_rsmedia_muxer_use_audio");
		MLog.i("useAudio.%b", useAudio);
		mediaStream = new MP4MediaStream(broadUrl, broadKey, useAudio);
		mediaStream.setMediaStreamingCallback(streamCallback);
		return true;
	}

	@Override
	public synchronized void stop() {
		// The counters and flags below are reset even when nothing was bound, so the object can be
		// bound again.
		if (mediaStream != null) {
			mediaStream.stop();
			mediaStream = null;

			// The error is reported only if the stream callback interrupted the session, and the
			// listener is cleared so it is not reported twice.
			if (interrupted && muxerListener != null) {
				muxerListener.onError(IStateEventCode.EVENT_ERROR_MUXING);
				muxerListener = null;
			}
		}
		encoderSize = 0;
		audioEncoderIndex = 0;
		trackCount = 0;
		isStarted = false;
		interrupted = false;
	}

	@Override
	public boolean start() {
		synchronized (lockObject) {
			try {
				long time = System.currentTimeMillis();

				// Polls every 20 ms until the last addTrack sets isStarted. It gives up on
				// interruption or after more than 15000 ms, so with two encoders and only one
				// track added it returns false after about 15 s.
				while (isStarted == false) {

					if (interrupted) {
						MLog.w("interrupted start.");
						break;
					}
					if (muxerTimeOut(time, MUXER_TIME_OUT)) {
						MLog.w("muxerTimeOut.%d", MUXER_TIME_OUT);
						break;
					}
					Thread.sleep(20);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return isStarted;
	}

	@Override
	public void addEncoder(IRSEncoder encoder) {
		if(encoder.getCaptureType() == IRSEncoder.TYPE_AUDIO_MIC) {
			audioEncoderIndex = encoderSize;
		}
		encoderSize++;
	}

	@Override
	public synchronized OnMediaEncodingListener addTrack(MediaFormat srcMediaFormat) {
		// Requires a successful bind, because mediaStream is used here without a null check.
		trackCount++;

		MP4MediaFormat mediaFormat = parseMediaFormat(srcMediaFormat);
		int trackIndex = mediaStream.addTrack(mediaFormat);
		MLog.v("addTrack "+"encoderSize("+encoderSize+"), "+"trackIndex("+trackIndex+"), trackCount("+trackCount+"), mp4MediaFormat :  "+mediaFormat.toString() );
		
		// For example, with two encoders the first call leaves trackCount at 1 and nothing starts;
		// the second makes it 2, which equals encoderSize, so the stream starts.
		if (encoderSize == trackCount) {
			// Every encoder has its track, so streaming can start.
			mediaStream.start();
			isStarted = true;
		}

		return new EncodingListener(trackIndex);
	}

	@Override
	public void setOnMuxerListener(OnMuxerListener listener) {
		this.muxerListener = listener;
	}

	@Override
	public int getNeedEncoderCount() {
		return encoderSize;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// OnStreamingCallback
	// ////////////////////////////////////////////////////////////////////////////////
	MP4MediaStream.OnMediaStreamCallback streamCallback = new MP4MediaStream.OnMediaStreamCallback() {
		@Override
		public void streamCallback(int errNumber) {
			MLog.e("streamCallback : " + errNumber);
			// Uses the same monitor as stop, addTrack and onDequeueEvent, so the flag change is
			// seen by them.
			synchronized (RSMediaMuxerStream.this) {
				interrupted = true;
			}
		}
	};

	/**
	 * One per track, bound to the index the stream returned for that track's format.
	 */
	class EncodingListener implements OnMediaEncodingListener {
		private int trackIndex = 0;

		public EncodingListener(int trackIndex) {
			super();
			this.trackIndex = trackIndex;
		}

		@Override
		public boolean onDequeueEvent(ByteBuffer srcByteBuffer, MediaCodec.BufferInfo info) {
			synchronized (RSMediaMuxerStream.this) {
				// Once the stream is stopped or interrupted, every later sample is refused, and
				// false tells the encoder so.
				if (mediaStream == null || interrupted) {
					MLog.e("mediaStream is null or interrupted(%b)",interrupted);
					interrupted = true;
					return false;
				}
				// Changes the caller's BufferInfo in place, from microseconds to milliseconds.
				info.presentationTimeUs /= 1000; 
				mediaStream.writeSampleData(trackIndex, srcByteBuffer, info);
				// Each sample written after start lowers encoderSize by one until it reaches 0,
				// which also lowers what getNeedEncoderCount returns.
				if(isStarted && encoderSize > 0) {
					encoderSize--;
				}
			}
			return true;
		}
	}

	/**
	 * A MIME type containing "video", such as "video/avc", gives a video format built from width,
	 * height and the fixed 30 fps. Any other type is treated as audio, built from sample rate,
	 * channel count and a fixed 16*1024 bit rate.
	 */
	private MP4MediaFormat parseMediaFormat(MediaFormat mediaFormat) {
		MP4MediaFormat mp4MediaFormat = null;
		String mediaType = mediaFormat.getString(MediaFormat.KEY_MIME);
		if (mediaType.toLowerCase().contains("video")) {
			int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
			int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
			mp4MediaFormat = MP4MediaFormat.createVideoFormat(width, height, USTREAM_FRAME_RATE);
		} else {
			int samplingRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			mp4MediaFormat = MP4MediaFormat.createAudioFormat(samplingRate, channelCount, USTREAM_AUDIO_BIT_RATE);
		}

		return mp4MediaFormat;
	}

	/**
	 * True only when strictly more than timeOut ms have passed; exactly timeOut still counts as in
	 * time.
	 */
	private boolean muxerTimeOut(long starTime, int timeOut) {
		boolean isTimeOut = false;

		if (System.currentTimeMillis() - starTime > timeOut) {
			isTimeOut = true;
		}

		return isTimeOut;
	}
}
