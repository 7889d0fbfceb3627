/*
 * Wraps a MediaFormat made by one of the two factories and tells video from audio by its MIME
 * type, which MP4MediaMuxer.addTrack records for each track it adds.
 */
package com.raltetix.litecam.media;

import android.media.MediaFormat;

/**
 * Track format for MP4MediaMuxer and MP4MediaStream: H.264 video or AAC audio, held as the
 * platform's MediaFormat.
 */
public class MP4MediaFormat {

	private static final String MIME_VIDEO = "video/avc";
	private static final String MIME_AUDIO = "audio/mp4a-latm";

	private final MediaFormat mediaFormat;

	private MP4MediaFormat(MediaFormat mediaFormat) {
		this.mediaFormat = mediaFormat;
	}

	public static MP4MediaFormat createVideoFormat(int width, int height, int frameRate) {
		// Only the size and frame rate are set here.
		MediaFormat format = MediaFormat.createVideoFormat(MIME_VIDEO, width, height);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		return new MP4MediaFormat(format);
	}

	public static MP4MediaFormat createAudioFormat(int sampleRate, int channelCount, int bitRate) {
		MediaFormat format = MediaFormat.createAudioFormat(MIME_AUDIO, sampleRate, channelCount);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		return new MP4MediaFormat(format);
	}

	public boolean isVideo() {
		// Any MIME other than video/avc counts as not video.
		return MIME_VIDEO.equals(mediaFormat.getString(MediaFormat.KEY_MIME));
	}

	public MediaFormat getMediaFormat() {
		return mediaFormat;
	}

	@Override
	public String toString() {
		return mediaFormat.toString();
	}
}
