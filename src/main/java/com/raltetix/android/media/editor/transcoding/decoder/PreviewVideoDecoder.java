/*
 * Video decoder that renders decoded frames straight onto a caller-supplied preview Surface, while
 * reusing VideoDecoder's decode loop.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.raltetix.util.rslog.MLog;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PreviewVideoDecoder extends VideoDecoder {
	private Surface previewSurface = null;

	public PreviewVideoDecoder(Surface previewSurface) {
		this.previewSurface = previewSurface;
	}

	@Override
	public boolean initialized() throws IOException {
		MLog.i("initialized");
		isStop = false;
		isCanceled = false;
		sawOutputEOS = false;

		// Unlike the parent, no OutputSurface or lock is created, so run skips awaitNewImage and
		// drawImage and does no locking. If the channel or the surface is missing, it returns
		// false before any codec exists.
		if (onMediaReadableChannel == null) {
			MLog.e("not set read channel.");
			return false;
		}

		if (previewSurface == null) {
			MLog.e("should be not null previewSurface");
			return false;
		}

		MediaFormat inputFormat = onMediaReadableChannel.getMediaFormat();
		MLog.i("inputFormat : " + inputFormat);

		String mimeType = inputFormat.getString(MediaFormat.KEY_MIME);

		decoder = MediaCodec.createDecoderByType(mimeType);
		decoder.configure(inputFormat, previewSurface, null, 0);
		decoder.start();
		return true;
	}

	@Override
	public long seekTo(long seekPositionTimeUs) {
		return onMediaReadableChannel.seekTo(seekPositionTimeUs);
	}
}
