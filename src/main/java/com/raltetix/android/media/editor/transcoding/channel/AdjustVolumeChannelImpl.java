/*
 * Scales PCM audio by a volume factor and passes each buffer to the next writable channel in the
 * chain. Format changes and end-of-stream are forwarded unchanged. The first format change also
 * creates the scratch buffer that inputData writes into, so a format change must arrive before any
 * scaled data.
 */
package com.raltetix.android.media.editor.transcoding.channel;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.raltetix.android.media.editor.clips.Volume;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdjustVolumeChannelImpl implements OnMediaWritableChannel {

	private OnMediaWritableChannel mediaWritableChannel = null;
	private Volume volume = null;
	/**
	 * Scratch buffer for scaled samples, allocated once in onChangeOutputFormat and reused for
	 * every later buffer.
	 */
	private ByteBuffer sendBuffer = null;

	public AdjustVolumeChannelImpl(OnMediaWritableChannel mediaWritableChannel, Volume volume) {
		this.mediaWritableChannel = mediaWritableChannel;
		this.volume = volume;
	}

	@Override
	public boolean inputData(int channelID, ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
		outputBuffer.rewind();
		boolean result = true;
		// At a factor of exactly 1.0 the decoder's buffer is forwarded as is, without the copy.
		if(volume.getVolume() != 1.0F){
			sendBuffer.clear();
			while(outputBuffer.position() < bufferInfo.size){
				// Each 16-bit sample is multiplied and truncated toward zero, e.g. 1001 at volume
				// 0.5 becomes 500.
				sendBuffer.putShort((short)(outputBuffer.getShort() * volume.getVolume()));
			}
			outputBuffer.rewind();
			sendBuffer.rewind();
			// bufferInfo is passed on unchanged because each scaled sample still takes two bytes,
			// so the size stays the same.
			result = mediaWritableChannel.inputData(channelID, sendBuffer, bufferInfo);
		}else{
			result = mediaWritableChannel.inputData(channelID, outputBuffer, bufferInfo);
		}

		return result;
	}

	@Override
	public void onChangeOutputFormat(MediaFormat outputFormat) {
		if(sendBuffer == null){
			// Little-endian order is set before any putShort, so scaled samples are written low
			// byte first.
			sendBuffer = ByteBuffer.allocate(64000);
			sendBuffer.order(ByteOrder.LITTLE_ENDIAN);
		}
		mediaWritableChannel.onChangeOutputFormat(outputFormat);
	}

	@Override
	public void signalEndOfInputStream() {
		mediaWritableChannel.signalEndOfInputStream();
	}
}
