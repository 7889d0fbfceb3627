/*
 * Converts PCM buffers from one sample rate to another with Resampler and forwards the converted
 * bytes to the next writable channel. Before forwarding, bufferInfo.size is set to the new length.
 * Format changes and end-of-stream pass through unchanged.
 */
package com.raltetix.android.media.editor.transcoding.channel;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.utils.Resampler;

import java.nio.ByteBuffer;

public class ResampleAudioChannelImpl implements OnMediaWritableChannel {

	private OnMediaWritableChannel writableChannel = null;
	private int sourceSampleRate = 0;
	private int targetSampleRate = 0;
	private Resampler resampler = null;
	/**
	 * Reused copy of the input bytes; it is reallocated only when the incoming size differs from
	 * the previous buffer's size.
	 */
	private byte[] sourceSamples = null;

	public ResampleAudioChannelImpl(int originSampleRate, int targetSampleRate,
			OnMediaWritableChannel writableChannel) {
		this.writableChannel = writableChannel;
		this.sourceSampleRate = originSampleRate;
		this.targetSampleRate = targetSampleRate;
		resampler = new Resampler();
	}

	@Override
	public boolean inputData(int channelID, ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
		if(sourceSamples == null || sourceSamples.length != bufferInfo.size){
			sourceSamples = new byte[bufferInfo.size];
		}
		outputBuffer.rewind();
		// get fills the whole array, so exactly bufferInfo.size bytes are read from position 0.
		// The rewind afterwards leaves the source buffer at position 0.
		outputBuffer.get(sourceSamples);
		outputBuffer.rewind();
		byte[] conversionSamples = resampler.reSample(sourceSamples, 16, sourceSampleRate, targetSampleRate);
		// The size is replaced by the converted length, because changing the rate changes the
		// number of bytes.
		bufferInfo.size = conversionSamples.length;
		// The result goes out in a freshly wrapped array that starts at position 0, so the
		// decoder's own buffer is not handed downstream.
		return writableChannel.inputData(channelID, ByteBuffer.wrap(conversionSamples), bufferInfo);
	}

	@Override
	public void onChangeOutputFormat(MediaFormat outputFormat) {
		writableChannel.onChangeOutputFormat(outputFormat);
	}

	@Override
	public void signalEndOfInputStream() {
		writableChannel.signalEndOfInputStream();
	}
}
