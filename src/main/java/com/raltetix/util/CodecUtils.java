package com.raltetix.util;

import android.media.MediaCodecInfo;

import com.raltetix.mediaeditorlibrary.record.util.RecordCodecInfo;

public class CodecUtils {

	/**
	 * Returns the first encoder in MediaCodecList order that takes video/avc, or null.
	 */
	public static MediaCodecInfo selectAVCCodec() {
		return RecordCodecInfo.getInstance().selectCodec("video/avc");
	}
}
