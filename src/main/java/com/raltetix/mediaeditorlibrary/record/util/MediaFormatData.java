/*
 * Holds one source file's video and audio extractors and formats, keyed by path, which
 * MediaEditorData.getMediaFormatData matches with equals.
 */
package com.raltetix.mediaeditorlibrary.record.util;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.raltetix.utils.Log;

@TargetApi(18)
public class MediaFormatData {
	public MediaExtractor videoExtractor;
	public MediaExtractor audioExtractor;
	public MediaFormat videoFormat;
	public MediaFormat audioFormat;
	public boolean isAudio;
	public String path;

	// Releases both extractors and returns the first error, or null.
	public synchronized Exception release() throws Exception {
		Exception result = null;
		// Each extractor gets its own try, so a failure releasing the video extractor does not
		// skip the audio one.
		try{
			if(videoExtractor != null)
				videoExtractor.release();
		}catch (Exception e) {
			Log.e("error while releasing videoExtractor", e);
			if(result == null)
				result = e;
		}
		try{
			if(audioExtractor != null)
				audioExtractor.release();
		}catch (Exception e) {
			Log.e("error while releasing audioExtractor", e);
			if(result == null)
				result = e;
		}
		
		return result;
	}
}
