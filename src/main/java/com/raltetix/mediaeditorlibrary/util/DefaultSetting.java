/*
 * Holds the recorder's default constants: output file naming, H.264 video and AAC audio encoder
 * settings, and core counts. The MIME types use the framework constants from Lollipop on and the
 * equivalent literal strings below it.
 */
package com.raltetix.mediaeditorlibrary.util;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

@SuppressLint("InlinedApi")
public class DefaultSetting {

	public class FileManagerSet {
		public static final String DEFAULT_FILE_NAME = "media_";
		public static final String DEFAULT_FILE_PATH = "/Movies";
		/**
		 * FileUtils.getTempFilePath formats the current time with this pattern and places it
		 * between the base name and .mp4.
		 */
		public static final String FILE_DATE_TYPE = "yyyyMMdd_HHmmss";				// HH:24시간 hh:12시간제
		public static final String FILE_TEMP_DATE_TYPE = "yyyyMMdd_HHmmssS";	// S: 밀리초
	}

	public static class VideoSet {
		public static final String MIME_TYPE = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? MediaFormat.MIMETYPE_VIDEO_AVC : "video/avc";    // H.264 Advanced Video
		public static final int FRAME_RATE = 30;        // 30fps
		public static final int IFRAME_INTERVAL = 3;    // 3초에 한번씩 키 프레임
		/**
		 * 5 × 1024 × 1024 bits per second.
		 */
		public static final int VIDEO_BIT_RATE = 5242880; // 5 Mbps
		public static final int OUTPUT_VIDEO_COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface; // 녹화 화면은 서피스
	}

	public static class AudioSet {
		public static final String MIME_TYPE = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? MediaFormat.MIMETYPE_AUDIO_AAC : "audio/mp4a-latm"; // 오디오타입 AAC
		public static final int SAMPLE_RATE = 16000; // 16kHz
		public static final int BIT_RATE = 96000; // 96 Kbps
		public static final int CHANNEL_COUNT = 1; // 모노채널.
		public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
		public static final boolean AUDIORECORD = true;
	}

	/**
	 * Inside DefaultSetting the simple name System means this nested class, so code here must
	 * write java.lang.System to reach the platform class.
	 */
	public class System {
		public static final int DUAL_CORE = 2;
		public static final int QUAD_CORE = 4;
	}
}
