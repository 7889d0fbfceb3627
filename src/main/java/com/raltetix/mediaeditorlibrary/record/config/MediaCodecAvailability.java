/*
 * Probes media files with MediaExtractor before a merge. The base-file check writes video size,
 * audio presence and sample rate into the shared MediaEditorData. It must run first, because the
 * merge checks compare later files against data.sampleRate. Each merge file becomes a
 * MediaFormatData with separate video and audio extractors and is appended to
 * data.mediaFormatData. Success is 1; failures are OnMediaEditorListener codes or null.
 */
package com.raltetix.mediaeditorlibrary.record.config;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.raltetix.mediaeditorlibrary.OnMediaEditorListener;
import com.raltetix.mediaeditorlibrary.record.util.MediaExtractorInfo;
import com.raltetix.mediaeditorlibrary.record.util.MediaFormatData;
import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.utils.Log;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaCodecAvailability {
	private static MediaCodecAvailability availability = null;
	private MediaEditorData data = null;
	
	private MediaFormat videoFormat = null;
	private MediaFormat audioFormat = null;
	
	/**
	 * Creates the single shared instance lazily on the first call.
	 */
	public static MediaCodecAvailability getInstance() {
		if(availability == null) {
			availability = new MediaCodecAvailability();
		}
		return availability;
	}

	private MediaCodecAvailability() {
		data = MediaEditorData.getInstance();
	}
	
	public int isBaseCodecCheckAndImportMediaFormat(String path) throws IOException {
		MediaExtractor extractor = MediaExtractorInfo.getExtractor(path);
		int count = extractor.getTrackCount();
		// Exactly one track means video only; any other count sets isAudiorecord to true.
		if(count == 1) {
			Log.i("Fail. Sound track not support");
			data.isAudiorecord= false;
		} else {
			Log.i("Success. Sound track support");
			data.isAudiorecord = true;
		}
		
		// With no usable video track, the method releases the extractor and returns
		// NOT_SUPPORT_VIDEO_CODEC; isAudiorecord is already set by then.
		videoFormat = MediaExtractorInfo.getVideoFormat(extractor);
		if(videoFormat == null) {
			Log.e("not support video codec");
			extractor.release();
			return OnMediaEditorListener.NOT_SUPPORT_VIDEO_CODEC;
		}
		setVideoData(videoFormat);	
		
		if(data.isAudiorecord) {
			audioFormat = MediaExtractorInfo.getAudioFormat(extractor);
			if(audioFormat == null && data.isAudiorecord) {
				Log.e("Not support audio codec");
				extractor.release();
				return OnMediaEditorListener.NOT_SUPPORT_AUDIO_CODEC;
			}
			extractor.release();
			
			setAudioData(audioFormat);	
			return isBaseCodecAudioCheck();
		} else {
			extractor.release();
			return 1;	
		}
	}
	
	private void setVideoData(MediaFormat videoFormat) {
		Log.i("Base video format " + videoFormat);
		data.width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
		data.height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
	}

	private void setAudioData(MediaFormat audioFormat) {
		Log.i("Base audio format " + audioFormat);
		data.sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
	}
	
	private int isBaseCodecAudioCheck() {
		int act = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		if(act != data.sampleRate) {
			Log.e("Not match sampleRate " + data.sampleRate + ", " + act);
			return OnMediaEditorListener.NOT_SUPPORT_AUDIO_SAMPLERATE;
		}
		
		// The base audio must be mono; any other channel count gives
		// NOT_SUPPORT_AUDIO_CHANNEL_COUNT.
		act = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
		if(act != 1) {
			Log.e("Not match base file channel count " + act);
			return OnMediaEditorListener.NOT_SUPPORT_AUDIO_CHANNEL_COUNT;
		}
		return 1;
	}
	
	/**
	 * Returns null, after releasing what it opened, when the video track or an expected audio
	 * track is missing. On success the two extractors on the same path, one per track, are also
	 * held in data.mediaFormatData.
	 */
	public MediaFormatData getCodecCheckAndImportMediaFormat(String path) throws IOException {
		Log.e("Merge path " + path);
		
		MediaFormatData format = new MediaFormatData();
		format.path = path;
		format.videoExtractor = MediaExtractorInfo.getExtractor(path);
		int count = format.videoExtractor.getTrackCount();
		
		if(count == 1) {
			Log.i("Fail. Sound track not support");
			format.isAudio = false;
		} else {
			Log.i("Success. Sound track support");
			format.isAudio = true;
		}	
		
		format.videoFormat = MediaExtractorInfo.getVideoFormat(format.videoExtractor);
		if(format.videoFormat == null) {
			Log.e("Not support video codec");
			format.videoExtractor.release();
			return null;
		}		

		// The audio extractor is opened even when isAudio is false; audioFormat may then be null
		// and the file is still accepted.
		format.audioExtractor = MediaExtractorInfo.getExtractor(path);
		format.audioFormat = MediaExtractorInfo.getAudioFormat(format.audioExtractor);
		if(format.audioFormat == null && format.isAudio) {
			Log.e("Not support audio codec");
			format.videoExtractor.release();
			format.audioExtractor.release();
			return null;
		}
		
		data.mediaFormatData.add(format);
		return format;
	}
	
	public int isSupportMergeCheck(MediaFormatData format) {
		// The time limit is checked against the audio track's format. The sample rate is checked
		// only after that passes, and the first failing code is returned.
		int result = isSupportTimeCheck(format.audioFormat);
		if(result == 1) {
			result = isAudioSamplerateCheck(format.audioFormat);
		} 
		return result;
	}
	
	public boolean isSupportTime(String path) throws Exception {
		MediaFormat format = MediaExtractorInfo.getVideoFormat(path);
		int result = isSupportTimeCheck(format);
		if(result == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A mergeTimeLimit of -1 disables the check. A missing duration or a null format leaves
	 * duration at -1, which fails whenever a limit is set. E.g. a limit of 30000000 with a
	 * duration of 45000000 gives MERGE_TIME_OUT; a duration equal to the limit passes.
	 */
	private int isSupportTimeCheck(MediaFormat format) {
		if(data.mergeTimeLimit == -1) {
			Log.i("Not limite time " + data.mergeTimeLimit);
		} else {
			long duration = -1;
			try {
				duration = format.getLong(MediaFormat.KEY_DURATION);
			} catch(NullPointerException e) {
			} catch(Resources.NotFoundException e) {
			}
			Log.i("Video duration " + getSec(duration) + "sec");
			if(duration > data.mergeTimeLimit || duration == -1) {
				Log.e("You have exceeded the audio time. " + getSec(duration) + " base time " + getSec(data.mergeTimeLimit));
				return OnMediaEditorListener.MERGE_TIME_OUT;
			}
		}
		return 1;
	}

	/**
	 * Divides by one million and truncates, e.g. 45500000 gives 45.
	 */
	private long getSec(long duration) {
		return duration/1000/1000;
	}

	private int isAudioSamplerateCheck(MediaFormat format) {
		if(data.sampleRate != format.getInteger(MediaFormat.KEY_SAMPLE_RATE)) {
			Log.e("Not match sampleRate " + data.sampleRate + ", " + format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
			return OnMediaEditorListener.NOT_SUPPORT_AUDIO_SAMPLERATE;
		}
		return 1;
	}
}
