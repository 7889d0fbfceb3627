/*
 * Builds one VideoDecoder per readable channel for the linked decoder and sends its output to a
 * wrapper around the linked decoder's writable channel. seekTo always throws, so this chain cannot
 * seek.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;

public class LinkedVideoDecoder extends AbstractLinkedDecoder {
	@Override
	protected IDecoder creteDecoder(OnMediaReadableChannel onMediaReadableChannel)
			throws IllegalAccessException, InstantiationException {
		VideoDecoder videoDecoder = new VideoDecoder();
		videoDecoder.setOnMediaReadableChannel(onMediaReadableChannel);
		videoDecoder.setOnMediaWritableChannel(new OnMediaWritableChannelImpl(
				getOnMediaWritableChannel()));
		return videoDecoder;
	}

	@Override
	public long seekTo(long seekPositionTimeUs) {
		throw new RuntimeException("not supported method.");
	}
}
