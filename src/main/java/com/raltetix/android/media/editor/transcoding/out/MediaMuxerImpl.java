/*
 * The calling order is setOutputFile, initialized(trackCount), then each encoder's
 * onChangeOutputFormat and inputData from its own thread. All state is guarded by this object's
 * monitor. inputData waits on it until the muxer starts or is released, and both the start in
 * onChangeOutputFormat and release() wake the waiters. The channel is chosen by MIME type, so the
 * file holds at most one video and one audio track.
 */
package com.raltetix.android.media.editor.transcoding.out;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes encoded tracks to an MP4 file. Each encoder announces its track with
 * onChangeOutputFormat; the muxer starts once all initialized(trackCount) tracks are there, and a
 * writer that comes earlier waits for that. The file is finished by release().
 */
@TargetApi(18)
public class MediaMuxerImpl implements OnMediaWritableChannel {
	private Context context = null;
	private String outputFile = null;
	private MediaMuxer mediaMuxer = null;
	/**
	 * How many tracks must be added before the muxer starts: 1 or 2.
	 */
	private int trackCount = 0;
	private int addedTrackCount = 0;
	/** Muxer track index by channel id (VIDEO_CHANNEL, AUDIO_CHANNEL). */
	private int[] trackIndexes = { -1, -1 };
	private boolean isStarted = false;
	private boolean isReleased = false;

	public MediaMuxerImpl(Context context) {
		this.context = context;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	public synchronized boolean initialized(int trackCount) {
		// At most two tracks, since trackIndexes has one slot per channel.
		if (outputFile == null || trackCount <= 0 || trackCount > trackIndexes.length) {
			MLog.e("invalid muxer setting : " + outputFile + ", " + trackCount);
			return false;
		}
		try {
			mediaMuxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			MLog.e(e);
			return false;
		}
		this.trackCount = trackCount;
		return true;
	}

	@Override
	public synchronized void onChangeOutputFormat(MediaFormat mediaFormat) {
		// Any MIME type that does not start with video/ counts as audio.
		int channel = mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video/") ? VIDEO_CHANNEL : AUDIO_CHANNEL;
		// A format that comes after the start, before initialized(), or for a channel already
		// filled is logged and dropped; a started muxer cannot take new tracks.
		if (isStarted || mediaMuxer == null || trackIndexes[channel] != -1) {
			MLog.w("track ignored : " + mediaFormat);
			return;
		}
		trackIndexes[channel] = mediaMuxer.addTrack(mediaFormat);
		MLog.i("addTrack(" + channel + ") : " + mediaFormat);
		// With trackCount 2, the video format alone brings addedTrackCount to 1. The audio format
		// then brings it to 2, which starts the muxer and wakes blocked writers.
		if (++addedTrackCount == trackCount) {
			mediaMuxer.start();
			isStarted = true;
			notifyAll();
		}
	}

	@Override
	public synchronized boolean inputData(int chanelId, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
		// Waits in a loop to survive spurious wakeups, and release also ends the wait so a writer
		// cannot hang.
		while (!isStarted && !isReleased) {
			try {
				wait();
			} catch (InterruptedException e) {
				return false;
			}
		}
		if (isReleased || chanelId < 0 || chanelId >= trackIndexes.length || trackIndexes[chanelId] == -1) {
			return false;
		}
		// Config and empty buffers are accepted but not written; the codec data reaches the muxer
		// through the track format.
		if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || bufferInfo.size == 0) {
			return true;
		}
		// writeSampleData reads from position up to limit; this changes the caller's buffer
		// position and limit.
		buffer.position(bufferInfo.offset);
		buffer.limit(bufferInfo.offset + bufferInfo.size);
		mediaMuxer.writeSampleData(trackIndexes[chanelId], buffer, bufferInfo);
		return true;
	}

	/**
	 * The end of one track; the file is closed by release().
	 */
	@Override
	public void signalEndOfInputStream() {
		MLog.i("signalEndOfInputStream");
	}

	public synchronized void release() {
		// Set and notified first, so a writer that is waiting wakes up and returns false.
		isReleased = true;
		notifyAll();
		if (mediaMuxer != null) {
			try {
				// Calls stop only if the muxer started, since stopping an unstarted muxer throws.
				if (isStarted) {
					mediaMuxer.stop();
				}
			} catch (IllegalStateException e) {
				MLog.e(e);
			}
			mediaMuxer.release();
			mediaMuxer = null;
		}
		isStarted = false;
		context = null;
	}
}
