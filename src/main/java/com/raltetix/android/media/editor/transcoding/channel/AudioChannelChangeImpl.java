/*
 * Downmixes decoded PCM audio to one channel with PCMConverter and forwards it. The downstream
 * channel therefore receives both mono data and a format that reports a single channel.
 */
package com.raltetix.android.media.editor.transcoding.channel;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.raltetix.android.media.editor.clips.Volume;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.utils.PCMConverter;

import java.nio.ByteBuffer;

@TargetApi(19)
public class AudioChannelChangeImpl implements OnMediaWritableChannel {

	private OnMediaWritableChannel mediaWritableChannel = null;
	private PCMConverter pcmConverter = null;

	public AudioChannelChangeImpl(OnMediaWritableChannel mediaWritableChannel, Volume volume) {
		this.mediaWritableChannel = mediaWritableChannel;
		// The converter is built once with a 64000 size and the clip volume, and it is reused for
		// every buffer.
		this.pcmConverter = new PCMConverter(64000, volume);
	}

	@Override
	public boolean inputData(int channelID, ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
		// The converter reads bufferInfo.size bytes starting at bufferInfo.offset. The mono buffer
		// it returns replaces the decoder's buffer in the downstream call.
		outputBuffer = pcmConverter.convertToMono(outputBuffer, bufferInfo.offset, bufferInfo.size);
		// Halving matches a two-channel input: 4096 stereo bytes become 2048 mono bytes.
		bufferInfo.size >>= 1;
		return mediaWritableChannel.inputData(channelID, outputBuffer, bufferInfo);
	}

	@Override
	public void onChangeOutputFormat(MediaFormat outputFormat) {
		// The format is edited in place before forwarding, so the downstream channel configures
		// itself for one channel.
		outputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
		mediaWritableChannel.onChangeOutputFormat(outputFormat);
	}

	@Override
	public void signalEndOfInputStream() {
		mediaWritableChannel.signalEndOfInputStream();
	}
}
