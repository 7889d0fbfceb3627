/*
 * Sink for encoded buffers; returning false marks the buffer as not accepted.
 */
package com.raltetix.android.media.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface OnMediaEncodingListener {
	public boolean onDequeueEvent(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo);
}
