package com.raltetix.litecam.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Writes an MP4 file through the platform's MediaMuxer. Codec config buffers of the encoders go
 * in as samples flagged BUFFER_FLAG_CODEC_CONFIG; for copied samples, whose SPS/PPS live in the
 * source's header, nativeSetSPSPPS hands them to the next video track before its first sample.
 */
public class MP4MediaMuxer {

	private static ByteBuffer[] pendingParameterSets = null;

	private final MediaMuxer mediaMuxer;
	private final ArrayList<Boolean> videoTracks = new ArrayList<Boolean>();
	private boolean isStarted = false;

	/**
	 * @param trackMode 0 for video with audio, 1 for video only; the tracks added decide the file.
	 */
	public MP4MediaMuxer(String filePath, int trackMode) throws IOException {
		mediaMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	/**
	 * Reads the SPS (csd-0) and PPS (csd-1) of the first video track of sourceFile.
	 */
	public static boolean nativeSetSPSPPS(String sourceFile) {
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(sourceFile);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("video/")) {
					if (!format.containsKey("csd-0") || !format.containsKey("csd-1")) {
						return false;
					}
					pendingParameterSets = new ByteBuffer[] { format.getByteBuffer("csd-0"), format.getByteBuffer("csd-1") };
					return true;
				}
			}
		} catch (IOException e) {
			MLog.e(e);
		} finally {
			extractor.release();
		}
		return false;
	}

	public void setOrientationHint(int degrees) {
		mediaMuxer.setOrientationHint(degrees);
	}

	public int addTrack(MP4MediaFormat format) {
		videoTracks.add(format.isVideo());
		return mediaMuxer.addTrack(format.getMediaFormat());
	}

	public void start() {
		mediaMuxer.start();
		isStarted = true;
	}

	public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
		if (pendingParameterSets != null && videoTracks.get(trackIndex)) {
			ByteBuffer[] parameterSets = pendingParameterSets;
			pendingParameterSets = null;
			for (ByteBuffer parameterSet : parameterSets) {
				MediaCodec.BufferInfo configInfo = new MediaCodec.BufferInfo();
				configInfo.set(0, parameterSet.remaining(), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
				mediaMuxer.writeSampleData(trackIndex, parameterSet, configInfo);
			}
		}
		mediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
	}

	/**
	 * Stops a started file, closing it, and frees the muxer.
	 */
	public void release() {
		try {
			if (isStarted) {
				isStarted = false;
				mediaMuxer.stop();
			}
		} catch (IllegalStateException e) {
			MLog.w(e);
		}
		mediaMuxer.release();
	}
}
