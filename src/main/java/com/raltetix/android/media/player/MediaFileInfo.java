/*
 * Probes a media file once and keeps what it found: duration and rotation from
 * MediaMetadataRetriever, and the track count plus one audio and one video track format from
 * MediaExtractor. Instances come only from build, because the constructor is private; build
 * returns null instead of throwing when any probing step fails. match checks whether two probed
 * files agree on track count, video size and MIME, and audio sample rate, channel count and MIME.
 * clone probes the file again rather than copying fields.
 */
package com.raltetix.android.media.player;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import com.raltetix.util.rslog.MLog;

import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
public class MediaFileInfo implements Cloneable {

	private String fileName = null;
	private long durationUs = 0;
	private int orientation = 0;
	/**
	 * -1 means no track of that kind was found; hasVideo and hasAudio test against this value.
	 */
	private int videoIndex = -1;
	private int audioIndex = -1;
	/**
	 * Counts every track, including tracks whose MIME names neither audio nor video, so it can be
	 * larger than the number of indexes set below.
	 */
	private int trackCount;

	private MediaFormat audioFormat = null;
	private MediaFormat videoFormat = null;

	/**
	 * Only stores the name; all probing happens in build.
	 */
	private MediaFileInfo(String aFileName) throws Exception {
		this.fileName = aFileName;
	}

	public MediaFormat getAudioFormat() {
		return audioFormat;
	}

	public MediaFormat getVideoFormat() {
		return videoFormat;
	}

	/**
	 * A file without duration metadata also yields null, because Long.parseLong on a null string
	 * throws and the catch below swallows it.
	 */
	public static MediaFileInfo build(String aFileName) {
		MediaFileInfo mediaFileInfo = null;
		try {
			mediaFileInfo = new MediaFileInfo(aFileName);

			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
			mmr.setDataSource(aFileName);

			String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			// Pattern.matches must match the whole string, so "90" is accepted while "45" leaves
			// orientation at 0.
			String patten = "0|90|180|270|360";
			if ((rotation != null) && Pattern.matches(patten, rotation)) {
				mediaFileInfo.orientation = Integer.parseInt(rotation);
			}
			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long durationMiSeconds = Long.parseLong(duration);
			// The retriever reports milliseconds, so 2500 becomes 2,500,000.
			mediaFileInfo.durationUs = durationMiSeconds * 1000;
			} finally {
				// Runs even when parsing throws, so the retriever is freed before the exception
				// reaches the outer catch.
				mmr.release();
			}

			MediaExtractor mediaExtractor = new MediaExtractor();
			try {

				mediaExtractor.setDataSource(aFileName);

				mediaFileInfo.trackCount = mediaExtractor.getTrackCount();
				for (int trackIndex = 0; trackIndex < mediaFileInfo.trackCount; trackIndex++) {
					MediaFormat format = mediaExtractor.getTrackFormat(trackIndex);
					String mime = format.getString(MediaFormat.KEY_MIME);

					// A later matching track overwrites an earlier one, so with two audio tracks
					// the last one wins; its index and format stay paired.
					if (mime.contains("audio")) {
						mediaFileInfo.audioIndex = trackIndex;
						mediaFileInfo.audioFormat = format;
					} else if (mime.contains("video")) {
						mediaFileInfo.videoIndex = trackIndex;
						mediaFileInfo.videoFormat = format;
					}

				}

			} finally {
				mediaExtractor.release();
			}
		} catch (Exception e) {
			// The partly filled object is dropped, so callers see either a complete result or
			// null.
			MLog.e(aFileName + " - " + Log.getStackTraceString(e));
			mediaFileInfo = null;
		}
		return mediaFileInfo;
	}

	public String toString() {
		StringBuffer mediaFileInfo = new StringBuffer(1024);
		mediaFileInfo.append("fileName.").append(fileName);
		mediaFileInfo.append(", durationUs.").append(durationUs);
		mediaFileInfo.append(", orientation.").append(orientation);
		mediaFileInfo.append(", trackCount.").append(trackCount);
		mediaFileInfo.append(", videoIndex.").append(videoIndex);
		mediaFileInfo.append(", audioIndex.").append(audioIndex);
		mediaFileInfo.append(", videoFormat.").append(videoFormat);
		mediaFileInfo.append(", audioFormat.").append(audioFormat);

		return mediaFileInfo.toString();
	}

	public long getDurationUs() {
		return durationUs;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getTrackCount() {
		return trackCount;
	}

	public int getVideoIndex() {
		return videoIndex;
	}

	public int getAudioIndex() {
		return audioIndex;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean hasVideo() {
		return videoIndex != -1;
	}

	public boolean hasAudio() {
		return audioIndex != -1;
	}

	/**
	 * Duration and orientation are not compared. When this side has a track the target lacks, the
	 * target's format getter returns null and the check fails; when only the target has it, the
	 * else branch fails it.
	 */
	public boolean match(MediaFileInfo targetMediaFileInfo) {
		// trackCount는 같아야 한다.
		if (getTrackCount() != targetMediaFileInfo.getTrackCount()) {
			MLog.e("not match track count");
			return false;
		} else {
			// videoFormat도 같아야 한다. (width, height, MIME)
			if (hasVideo()) {
				MediaFormat srcMediaFormat = targetMediaFileInfo.getVideoFormat();
				if (srcMediaFormat == null || !matchVideoMediaFormat(srcMediaFormat)) {
					return false;
				}
			} else if (targetMediaFileInfo.hasVideo()) {
				MLog.e("not has video track");
				return false;
			}

			// audioFormat 도 같아야 한다. (sample rate, channel count, MIME)
			if (hasAudio()) {
				MediaFormat srcMediaFormat = targetMediaFileInfo.getAudioFormat();
				if (srcMediaFormat == null || !matchAudioMediaFormat(srcMediaFormat)) {
					return false;
				}
			} else if (targetMediaFileInfo.hasAudio()) {
				MLog.e("not has audio track");
				return false;
			}

		}
		return true;
	}

	private boolean matchVideoMediaFormat(MediaFormat videoMediaFormat) {
		boolean match = false;
		// videoFormat도 같아야 한다. (width, height, MIME)
		int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
		int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
		String mime = videoFormat.getString(MediaFormat.KEY_MIME);
		int srcWidth = videoMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
		int srcHeight = videoMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
		String srcMime = videoMediaFormat.getString(MediaFormat.KEY_MIME);

		// Example: 1920x1080 against 1280x720 with the same MIME fails on width.
		if ((width != srcWidth) || (height != srcHeight) || (!mime.equals(srcMime))) {
			 
			MLog.e("not match format : " + videoFormat + ", src : " + videoMediaFormat);
		} else {
			match = true;
			MLog.v("match format : " + videoFormat + ", src : " + videoMediaFormat);
		}

		return match;
	}

	private boolean matchAudioMediaFormat(MediaFormat audioMediaFormat) {
		boolean match = false;
		// Both formats must carry sample rate and channel count, or getInteger throws.
		int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		int channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		String mime = audioFormat.getString(MediaFormat.KEY_MIME);
		int srcSampleRate = audioMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		int srcChannelCount = audioMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		String srcMime = audioMediaFormat.getString(MediaFormat.KEY_MIME);

		if ((sampleRate != srcSampleRate) || (channelCount != srcChannelCount) || (!mime.equals(srcMime))) {
			MLog.e("not match format : " + audioFormat + ", src : " + audioMediaFormat);
		} else {
			match = true;
			MLog.v("match format : " + audioFormat + ", src : " + audioMediaFormat);
		}

		return match;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy reflects the file as it is now and is null if the file can no longer be probed;
		// super.clone is never called.
		return MediaFileInfo.build(getFileName());
	}

}
