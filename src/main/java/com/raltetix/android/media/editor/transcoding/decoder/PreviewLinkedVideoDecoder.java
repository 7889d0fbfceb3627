/*
 * Plays a chain of video sources one after another onto a preview surface, and lets another thread
 * seek across the chain. seekTo chooses the source that holds the target. It leaves index,
 * changeIndex and flags that run reads under the same monitor once the source it is decoding
 * returns. run sleeps out any remaining duration of each finished source and reports exceptions to
 * observers.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.view.Surface;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.util.ArrayList;

public class PreviewLinkedVideoDecoder extends LinkedVideoDecoder {
	/**
	 * Must be set before creteDecoder runs, because PreviewVideoDecoder.initialized returns false
	 * without it.
	 */
	private Surface previewSurface = null;
	private int index = 0;
	/**
	 * One below the seek target's position. run copies it into index, and its own index++ then
	 * lands on the target.
	 */
	private int changeIndex = 0;
	/**
	 * Sum of the pure durations of the sources before the one chosen by the last seek.
	 */
	private long purePresentationTimeOffset = 0;
	/**
	 * Cleared by run after the current source returns. While it is set, that return neither
	 * advances presentationTimeOffset nor sleeps.
	 */
	boolean isSeeking = false;
	boolean isChangeDecoder = false;
	private IPresentationTime currentDecoderPresentationTime = null;

	public void setPreviewSurface(final Surface previewSurface) {
		this.previewSurface = previewSurface;
	}

	@Override
	protected IDecoder creteDecoder(OnMediaReadableChannel onMediaReadableChannel)
			throws IllegalAccessException, InstantiationException {
		PreviewVideoDecoder videoDecoder = new PreviewVideoDecoder(previewSurface);
		videoDecoder.setOnMediaReadableChannel(onMediaReadableChannel);
		videoDecoder.setOnMediaWritableChannel(new OnMediaWritableChannelImpl(
				getOnMediaWritableChannel()));
		return videoDecoder;
	}

	@Override
	public synchronized long seekTo(long seekPositionTimeUs) {
		isSeeking = true;
		this.endOfSignalCount = 0;
		this.presentationTimeOffset = 0;
		DecoderWrapper decoderWrapper = detectDecoder(decoders, seekPositionTimeUs);
		if (decoderWrapper != null) {
			if (currentDecoder == null) {
				currentDecoder = decoderWrapper;
				this.index = decoders.indexOf(decoderWrapper);
				this.endOfSignalCount = this.index;
			} else if (currentDecoder.hashCode() != decoderWrapper.hashCode()) {
				isChangeDecoder = true;
				this.changeIndex = decoders.indexOf(decoderWrapper) - 1;
				this.endOfSignalCount = this.changeIndex;
				currentDecoder.stop();
				currentDecoder = decoderWrapper;
			}

			seekPositionTimeUs = purePresentationTimeOffset
					+ currentDecoder.onMediaReadableChannel.pureSampleTimeUs();
		}
		return seekPositionTimeUs;
	}

	/**
	 * Picks the first source whose cumulative pure end exceeds the target and resets every other
	 * channel; presentationTimeOffset ends as the sum of the earlier sources' getDurationUs.
	 * Example: with pure durations of 3 s and 4 s and a target of 5 s, 3 s is not past 5 s, so the
	 * first source is reset. 7 s is past it, so the second is chosen, purePresentationTimeOffset
	 * becomes 3 s, and it seeks to 5 s minus the first source's duration.
	 */
	private DecoderWrapper detectDecoder(ArrayList<DecoderWrapper> decoderWrappers,
			long seekPositionTimeUs) {
		DecoderWrapper returnDecoderWrapper = null;
		long purePresentationTimeUs = 0;
		boolean isDetectedDecoder = false;
		for (int i = 0; i < decoderWrappers.size(); i++) {
			DecoderWrapper decoderWrapper = decoderWrappers.get(i);
			long pureDurationUs = decoderWrapper.getPureDurationUs();
			purePresentationTimeUs += pureDurationUs;
			if (isDetectedDecoder == false) {
				this.presentationTimeOffset += decoderWrapper.getDurationUs();
			}
			if (purePresentationTimeUs > seekPositionTimeUs && isDetectedDecoder == false) {
				returnDecoderWrapper = decoderWrapper;
				isDetectedDecoder = true;
				currentDecoderPresentationTime = decoderWrapper.onMediaReadableChannel
						.cloneSourcePresentationTimeUs();
				presentationTimeOffset -= decoderWrapper.getDurationUs();
				purePresentationTimeOffset = purePresentationTimeUs - pureDurationUs;
				returnDecoderWrapper.seekTo(seekPositionTimeUs - presentationTimeOffset);
			} else {
				decoderWrapper.onMediaReadableChannel.reset();
			}
		}
		return returnDecoderWrapper;
	}

	public long getPresentationTime() {
		return presentationTimeOffset + currentDecoder.onMediaReadableChannel.getSampleTimeUs();
	}

	@Override
	public void run() {
		try {
			for (; index < decoders.size(); ) {
				DecoderWrapper decoderWrapper = decoders.get(index);
				if (decoderWrapper.initialized() == false) {
					throw new IOException("decoder initialized fail");
				}
				synchronized (this) {
					currentDecoder = decoderWrapper;
					currentDecoderPresentationTime = currentDecoder.onMediaReadableChannel
							.cloneSourcePresentationTimeUs();
				}
				if (isCanceled) {
					throw new CancelException("canceled abstractLinkedDecoder");
				}

				// Snapshot taken before decoding. The snapshot plus the source's duration is the
				// end that the field is brought to below.
				long presentationTimeOffset = this.presentationTimeOffset;
				decoderWrapper.run();

				long sleepMs = 0;
				synchronized (this) {
					if (isStop == false && decoderWrapper.isStop == false && isSeeking == false) {
						presentationTimeOffset += decoderWrapper.getDurationUs();
						// The gap is in microseconds. Only gaps over 1 ms are slept, in
						// milliseconds outside the monitor, and added to the field so the timeline
						// advances by the decoder's full duration.
						int sleep = (int) (presentationTimeOffset - this.presentationTimeOffset);
						if (sleep > 1000) {
							this.presentationTimeOffset += sleep;
							sleepMs = sleep / 1000;
						}
					}
				}
				if (sleepMs > 0) {
					Thread.sleep(sleepMs);
				}
				synchronized (this) {
					// A stopped wrapper or a pending switch sets index to changeIndex, which
					// index++ then advances to the target.
					if (decoderWrapper.isStop || isChangeDecoder) {
						isChangeDecoder = false;
						index = changeIndex;
					}
					isSeeking = false;
				}

				decoderWrapper.release();
				if (isStop) {
					break;
				}
				index++;
			}
		} catch (Exception e) {
			setChanged();
			notifyObservers(e);
		} finally {
			release();
		}
		MLog.d("LinkedDecoder done.");
	}
}
