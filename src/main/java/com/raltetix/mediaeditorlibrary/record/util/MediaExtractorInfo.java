/*
 * Reads the video or audio track format of a media file through extractors made by the shared
 * RecordCodecInfo. The path overloads open an extractor, delegate to the extractor overloads, then
 * release it. The extractor overloads select the first matching track on the extractor they are
 * given, so a caller that keeps that extractor can read samples from the track afterwards. A file
 * with no matching track gives null rather than an exception.
 */
package com.raltetix.mediaeditorlibrary.record.util;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

import junit.framework.Assert;

@TargetApi(18)
public class MediaExtractorInfo {

	/**
	 * Returns an extractor already set to the path; the caller owns it and must release it.
	 */
	public static MediaExtractor getExtractor(String path) throws IOException{
		RecordCodecInfo codecInfo = RecordCodecInfo.getInstance();

		return codecInfo.createExtractor(path);
	}

	public static MediaFormat getVideoFormat(String path) throws IOException {

		RecordCodecInfo codecInfo = RecordCodecInfo.getInstance();

		MediaFormat result;
		MediaExtractor extract = codecInfo.createExtractor(path);
		result = getVideoFormat(extract);
		extract.release();

		return result;
	}

	public static MediaFormat getVideoFormat(MediaExtractor extract) throws IOException {
		RecordCodecInfo codecInfo = RecordCodecInfo.getInstance();
		MediaFormat Videoresult = null;

		// Selection is a side effect on extract; -1 means no track whose MIME type starts with
		// DefaultSetting.VideoSet.MIME_TYPE.
		int trackIndex = codecInfo.getAndSelectVideoTrackIndex(extract);

		if(trackIndex == -1){
			Videoresult = null;
		}else{
			Assert.assertTrue("missing video track in test video", trackIndex != -1);
			Videoresult = extract.getTrackFormat(trackIndex);
		}
		return Videoresult;
	}

	public static MediaFormat getAudioFormat(String path) throws IOException {

		RecordCodecInfo codecInfo = RecordCodecInfo.getInstance();

		MediaFormat result;
		MediaExtractor extract = codecInfo.createExtractor(path);
		result = getAudioFormat(extract);
		extract.release();

		return result;
	}

	public static MediaFormat getAudioFormat(MediaExtractor extract) throws IOException {
		RecordCodecInfo codecInfo = RecordCodecInfo.getInstance();
		MediaFormat Audioresult = null;

		int trackIndex = codecInfo.getAndSelectAudioTrackIndex(extract);
		if(trackIndex == -1){
			Audioresult = null;
		}else{
			Assert.assertTrue("missing audio track in test video", trackIndex != -1);
			Audioresult = extract.getTrackFormat(trackIndex);
		}
		return Audioresult;
	}

}
