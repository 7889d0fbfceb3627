/*
 * Supplies the audio form of a linked decoder: for each readable channel it builds a decoder
 * through AudioDecoderBuilder, whose output goes to a wrapper around the linked decoder's own
 * writable channel. Seeking is refused with a RuntimeException.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.annotation.TargetApi;
import android.os.Build;

import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.exception.InitializedException;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class LinkedAudioDecoder extends AbstractLinkedDecoder {

	@Override
	protected IDecoder creteDecoder(OnMediaReadableChannel onMediaReadableChannel)
			throws IllegalAccessException, InstantiationException, IOException, InitializedException {
		AudioDecoderBuilder audioDecoderBuilder = new AudioDecoderBuilder();
		audioDecoderBuilder.addOnMediaReadableChannel(onMediaReadableChannel);
		audioDecoderBuilder.setOnMediaWritableChannel(new OnMediaWritableChannelImpl(
				getOnMediaWritableChannel()));
		return audioDecoderBuilder.build();
	}

	@Override
	public long seekTo(long seekPositionTimeUs) {
		throw new RuntimeException("not supported method.");
	}
}
