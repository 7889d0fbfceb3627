/*
 * Transcodes one or more readable video sources, played back to back, into one encoded stream that
 * goes to a single write channel. execute adds up the source durations to get the progress scale.
 * It then builds an encoder and a chained decoder, feeds every source to the decoder, and points
 * the decoder's output at the encoder. The encoder runs on its own thread and the decoder runs on
 * the caller's thread; a shared observer records a reported error and stops both. Setters must be
 * called before execute, whose finally block releases everything, and the nested VideoOutputFormat
 * builds an AVC output format from a frame size.
 */
package com.raltetix.android.media.editor.transcoding;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;

import com.raltetix.android.media.editor.transcoding.decoder.LinkedVideoDecoder;
import com.raltetix.android.media.editor.transcoding.encoder.VideoEncoder;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TranscodingVideo implements ITransCoding {
	private OnProgressListener progressListener = null;
	private OnMediaReadableChannel mediaReadableChannel = null;
	private OnMediaWritableChannel mediaWritableChannel = null;
	private MediaFormat outputMediaFormat = null;
	private com.raltetix.android.media.editor.transcoding.encoder.VideoEncoder videoEncoder = null;
	private com.raltetix.android.media.editor.transcoding.decoder.LinkedVideoDecoder videoDecoder = null;
	
	/**
	 * Holds the Throwable most recently passed to exceptionObserver; execute rethrows it once the
	 * encoder thread has been joined.
	 */
	private Throwable throwable = null;
	/**
	 * Set by cancel from any thread and checked twice in execute: before the codecs are configured
	 * and after they finish.
	 */
	private boolean isCanceled = false;
	private Context context = null;
	/**
	 * Extra sources added with addReadChannel; at execute time the channel from setReadChannel, if
	 * there is one, is put first, and all are decoded in list order.
	 */
	private ArrayList<OnMediaReadableChannel> mediaReadableChannels = null;
	
	public TranscodingVideo(Context context) {
		this.context = context;
		mediaReadableChannels = new ArrayList<OnMediaReadableChannel>();
	}
	
	/**
	 * Appends a source that plays after earlier ones; a channel given to setReadChannel is still
	 * placed ahead of all of these.
	 */
	public void addReadChannel(OnMediaReadableChannel mediaReadableChannel) {
		mediaReadableChannels.add(mediaReadableChannel);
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
	public void setOnProgressListener(OnProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public void setOutputMediaFormat(MediaFormat mediaFormat) {
		this.outputMediaFormat = mediaFormat;
	}
	
	@Override
	public void release() {
		MLog.i("release");
		// Locks on this so it cannot interleave with stop or cancel touching the same codec fields
		// from another thread; nulling the fields makes later stop or cancel calls skip them.
		synchronized(this) {
			if(videoEncoder != null) {
				videoEncoder.release();
				videoEncoder = null;
			}
			if(videoDecoder != null) {
				videoDecoder.release();
				videoDecoder = null;
			}
		}
		mediaReadableChannel = null;
		mediaWritableChannel = null;
		progressListener = null;
		outputMediaFormat = null;
		context = null;
	}
	
	@Override
	public void stop() {
		synchronized(this) {
			if(videoEncoder != null) videoEncoder.stop();
			if(videoDecoder != null) videoDecoder.stop();
		}
	}

	@Override
	public void execute() throws Throwable {
		try {
			PercentProgress percentProgress = new PercentProgress();
			percentProgress.setOnProgressListener(progressListener);
			percentProgress.init();
			
			if(mediaReadableChannel != null) {
				// Index 0 puts the primary channel ahead of the channels from addReadChannel.
				mediaReadableChannels.add(0, mediaReadableChannel);
			}
			
			// The progress max is the sum of the durations; for example, sources of 4000000 and
			// 6000000 give 10000000, and this object is handed to the encoder through
			// setProgressable.
			long totalDuration = 0;
			for(OnMediaReadableChannel channel : mediaReadableChannels) {
				totalDuration += channel.getDurationUs();
				MLog.v("duration : " + totalDuration);
			}
			percentProgress.setMax(totalDuration);

			// Created under the lock so that a concurrent cancel, stop or release sees either null
			// or a codec whose observer is already registered.
			synchronized(this) {
				videoEncoder = new VideoEncoder();
				videoDecoder = new LinkedVideoDecoder();
				videoEncoder.addObserver(exceptionObserver);
				videoDecoder.addObserver(exceptionObserver);
			}

			// Catches a cancel that arrived before the decoder existed, when cancel had nothing to
			// forward the request to.
			if(isCanceled) {
				throw new CancelException("transcoding video canceled");
			}

			videoEncoder.setOnMediaWritableChannel(mediaWritableChannel);
			videoEncoder.init(outputMediaFormat);
			videoEncoder.setProgressable(percentProgress);
			
			for(OnMediaReadableChannel channel : mediaReadableChannels) {
				videoDecoder.addOnMediaReadableChannel(channel);
			}
			// The encoder serves as the decoder's write channel, so decoded output is passed
			// straight to it.
			videoDecoder.setOnMediaWritableChannel(videoEncoder);
			
			if(!videoDecoder.initialized()) {
				throw new InitializedException("video decoder initialized fail.");
			}

			// The encoder works on a second thread while the decoder runs here; join waits for the
			// encoder after decoding returns, so both are finished before the checks below.
			final Thread videoEncoderWorker = new Thread(videoEncoder);
			videoEncoderWorker.start();
			videoDecoder.run();
			videoEncoderWorker.join();
			
			// A cancel is reported in preference to a stored error.
			if(isCanceled) {
				throw new CancelException("TranscodingVideo canceled.");
			}
			if(throwable != null) {
				throw throwable;
			}
			// Reports the full total so that progress ends exactly at its max.
			percentProgress.onChanged(totalDuration);
		} catch(Throwable t) {
			// On any failure the write channel is still told the input has ended before the error
			// propagates; release then runs in finally.
			if(mediaWritableChannel != null) mediaWritableChannel.signalEndOfInputStream();
			throw t;
		} finally {
			MLog.i("transcoding video done.");
			release();
		}
	}
	
	@Override
	public void cancel() {
		MLog.i("transcoding video cancel");
		isCanceled = true;
		synchronized(this) {
			if(videoDecoder != null) videoDecoder.cancel();
		}
	}
	
	/**
	 * Shared by encoder and decoder; data that is not a Throwable still stops both codecs but
	 * records no error.
	 */
	private Observer exceptionObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			MLog.i("error state update");
			if(data instanceof Throwable) {
				throwable = (Throwable)data;
			}
			stop();
		}
	};
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static class VideoOutputFormat {
		private String outputFile = null;
		private MediaFormat mediaFormat = null;
		/**
		 * Initial value only; both constructors overwrite it from the frame size.
		 */
		private int bitRate = 3 * 1024 * 1024;
		private int frameRate = 30;
		private int iFrameInterval = 1;
		private boolean isMute = false;
		
		public VideoOutputFormat(int width, int height) {
			// Frame area times 30 times 0.2; for 1280x720, 921600*30 = 27648000, and times 0.2
			// that is 5529600. The int product is computed first, then scaled as a double and
			// truncated.
			bitRate = (int)(width * height * 30 * 0.2);
			mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		}
		
		/**
		 * Takes only the width and height from the given format; every other key is rebuilt with
		 * the defaults used here.
		 */
		public VideoOutputFormat(MediaFormat format) {
			int width = format.getInteger(MediaFormat.KEY_WIDTH);
			int height = format.getInteger(MediaFormat.KEY_HEIGHT);
			bitRate = (int)(width * height * 30 * 0.2);
			mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		}
		
		public String getOutputFile() {
			return outputFile;
		}

		public void setOutputFile(String outputFile) {
			this.outputFile = outputFile;
		}
		
		public MediaFormat getMediaFormat() {
			return mediaFormat;
		}
		
		/**
		 * Getters read the MediaFormat, not the fields, so they reflect setter changes; the
		 * bitRate, frameRate and iFrameInterval fields keep their construction values.
		 */
		public int getBitRate() {
			return mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
		}

		public void setBitRate(int bitRate) {
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		}

		public int getFrameRate() {
			return mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
		}

		public void setFrameRate(int frameRate) {
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		}

		public int getiFrameInterval() {
			return mediaFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
		}

		public void setiFrameInterval(int iFrameInterval) {
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		}

		/**
		 * Not stored in the MediaFormat; TranscodingWrapper reads it to decide whether to
		 * transcode the clip's real audio.
		 */
		public boolean isMute() {
			return isMute;
		}
		
		public void setIsMute(boolean isMute) {
			this.isMute = isMute;
		}
		
		@Override
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append("outputFile : ").append(outputFile);
			buf.append(", isMute : ").append(isMute);
			buf.append(", mediaFormat : ").append(mediaFormat);
			return buf.toString();
		}
	}
}
