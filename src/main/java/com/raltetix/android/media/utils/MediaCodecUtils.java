/*
 * Decides whether a media file's tracks can be handled by checking their MIME types against fixed
 * supported lists, and whether two clips share the same encoded format. The availability checks
 * log and return false on any problem. checkSameFormat instead throws InvalidDataException for
 * missing clips, media info or video formats, and returns false only for a real format difference.
 * Every MIME comparison goes through one case-insensitive lookup.
 */
package com.raltetix.android.media.utils;

import android.annotation.TargetApi;
import android.media.MediaFormat;

import com.mpatric.mp3agic.InvalidDataException;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;

/**
 * Media Format와 관련된 Class
 */
@TargetApi(16)
public class MediaCodecUtils {

	/**
	 * Both lists are matched case-insensitively by contain. The audio list is also used to vet the
	 * audio track of video files.
	 */
	private static final String[] SUPPORTED_VIDEO_MIMES = new String[]{ "video/3gpp", "video/avc", "video/mp4v-es" };
	private static final String[] SUPPORTED_AUDIO_MIMES = new String[]{ "audio/mpeg", "audio/mp4a-latm", "audio/3gpp", "audio/amr-wb", "audio/raw" };

	/**
	 * 지원하는 오디오 트랙인지 체크한다.
	 */
	public static boolean isAvailableAudio(MediaFileInfo mediaFileInfo) {
		if (mediaFileInfo == null) {
			MLog.w("available mediaFileInfo is null");
			return false;
		}

		if (mediaFileInfo.hasAudio() == false) {
			MLog.w("not contain audio track");
			return false;
		}

		String mime = mediaFileInfo.getAudioFormat().getString(MediaFormat.KEY_MIME);
		if (contain(SUPPORTED_AUDIO_MIMES, mime) == false) {
			MLog.w("not support mimetype : " + mime);
			return false;
		}

		return true;
	}

	/**
	 * 지원하는 비디오 트랙인지 체크한다.
	 */
	public static boolean isAvailableVideo(MediaFileInfo mediaFileInfo) {
		if (mediaFileInfo == null) {
			MLog.w("available mediaFileInfo is null");
			return false;
		}

		if (mediaFileInfo.hasVideo() == false) {
			MLog.w("not contain video track");
			return false;
		}

		String mime = mediaFileInfo.getVideoFormat().getString(MediaFormat.KEY_MIME);
		if (contain(SUPPORTED_VIDEO_MIMES, mime) == false) {
			MLog.w("not support mimetype : " + mime);
			return false;
		}

		// A video file passes only if its audio track, when present, also uses a supported audio
		// MIME. A file without audio passes on its video track alone.
		if (mediaFileInfo.hasAudio()) {
			mime = mediaFileInfo.getAudioFormat().getString(MediaFormat.KEY_MIME);
			if (contain(SUPPORTED_AUDIO_MIMES, mime) == false) {
				MLog.w("not support mimetype : " + mime);
				return false;
			}
		}

		return true;
	}

	public static boolean checkSameFormat(IClip clip, IClip targetClip) throws InvalidDataException {
		if(clip == null) {
			throw new InvalidDataException("clip is null");
		}

		if(targetClip == null) {
			throw new InvalidDataException("targetClip is null");
		}

		MediaFileInfo clipMediaFileInfo = clip.getMediaFileInfo();
		if(clipMediaFileInfo == null) {
			throw new InvalidDataException("clipMediaFileInfo is null");
		}

		MediaFileInfo targetMediaFileInfo = targetClip.getMediaFileInfo();
		if(targetMediaFileInfo == null) {
			throw new InvalidDataException("targetMediaFileInfo is null");
		}

		MediaFormat clipMediaFileFormat = clipMediaFileInfo.getVideoFormat();
		if(clipMediaFileFormat == null ) {
			throw new InvalidDataException("clipMediaFileFormat is null");
		}

		MediaFormat targetMediaFileFormat = targetMediaFileInfo.getVideoFormat();
		if(targetMediaFileFormat == null) {
			throw new InvalidDataException("targetMediaFileFormat is null");
		}

		ByteBuffer clipCSD_0_Buffer = null;
		ByteBuffer clipCSD_1_Buffer = null;

		ByteBuffer targetCSD_0_Buffer = null;
		ByteBuffer targetCSD_1_Buffer = null;

		// Both clips must carry csd-0 and csd-1 in their video format. If either lacks one, the
		// result is false without any log.
		if(clipMediaFileFormat.containsKey("csd-0") && clipMediaFileFormat.containsKey("csd-1")) {
			if(targetMediaFileFormat.containsKey("csd-0") && targetMediaFileFormat.containsKey("csd-1")) {
				clipCSD_0_Buffer = clipMediaFileFormat.getByteBuffer("csd-0");
				targetCSD_0_Buffer = targetMediaFileFormat.getByteBuffer("csd-0");
				// ByteBuffer.equals compares only the remaining bytes, from each buffer's position
				// to its limit, so the codec setup data must match byte for byte over that range.
				if(clipCSD_0_Buffer.equals(targetCSD_0_Buffer) == false) {
					MLog.i("csd-0 different");
					return false;
				}

				clipCSD_1_Buffer = clipMediaFileFormat.getByteBuffer("csd-1");
				targetCSD_1_Buffer = targetMediaFileFormat.getByteBuffer("csd-1");
				if(clipCSD_1_Buffer.equals(targetCSD_1_Buffer) == false) {
					MLog.i("csd-1 different");
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

		// Once the video matches, two clips that both lack audio count as the same. When both have
		// audio, sample rate, channel count and MIME (ignoring case) must all match; for example,
		// 44100 Hz stereo against 48000 Hz stereo returns false.
		if(clipMediaFileInfo.hasAudio() != targetMediaFileInfo.hasAudio()) {
			MLog.i("hasAudio different");
			return false;
		} else {
			if(clipMediaFileInfo.hasAudio() && targetMediaFileInfo.hasAudio()) {
				MediaFormat clipAudioFormat = clipMediaFileInfo.getAudioFormat();
				MediaFormat targetAudioFormat = targetMediaFileInfo.getAudioFormat();

				int clipSampleRate = clipAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				int clipChannelCount = clipAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				String clipMime = clipAudioFormat.getString(MediaFormat.KEY_MIME);
				int targetSampleRate = targetAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				int targetChannelCount = targetAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				String targetMime = targetAudioFormat.getString(MediaFormat.KEY_MIME);

				if(clipSampleRate != targetSampleRate ||
						clipChannelCount != targetChannelCount ||
						clipMime.toLowerCase().equals(targetMime.toLowerCase()) == false) {
					MLog.i("clipSampleRate : " + clipSampleRate +", targetSampleRate : " +targetSampleRate);
					MLog.i("clipChannelCount : " + clipChannelCount +", targetChannelCount : " +targetChannelCount);
					MLog.i("clipMime : " + clipMime +", targetMime : " +targetMime);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Scans from the end of the array and lowercases both sides, so "Audio/MPEG" matches
	 * "audio/mpeg". targetMime must not be null because it is lowercased.
	 */
	private static boolean contain(String[] supportArray, String targetMime) {
		for (int current = supportArray.length - 1; current >= 0; current--) {
			if (supportArray[current].toLowerCase().equals(targetMime.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

}
