package com.raltetix.litecam.media;

import android.media.MediaCodec;

import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Plain stand-in for the RTMP client that streams the encoded tracks to the broadcast server
 * (url + stream key). It takes the same calls and keeps the track list, so the broadcast code runs,
 * but nothing is sent: samples are dropped, and no stream error is ever reported.
 */
public class MP4MediaStream {

	public interface OnMediaStreamCallback {
		void streamCallback(int errNumber);
	}

	private final String url;
	private final ArrayList<MP4MediaFormat> tracks = new ArrayList<MP4MediaFormat>();

	public MP4MediaStream(String url, String streamKey, boolean useAudio) {
		this.url = url;
	}

	public void setMediaStreamingCallback(OnMediaStreamCallback callback) {
	}

	public synchronized int addTrack(MP4MediaFormat format) {
		tracks.add(format);
		return tracks.size() - 1;
	}

	public void start() {
		MLog.i("stream start : %s, tracks.%d", url, tracks.size());
	}

	public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
	}

	public void stop() {
		MLog.i("stream stop : %s", url);
	}
}
