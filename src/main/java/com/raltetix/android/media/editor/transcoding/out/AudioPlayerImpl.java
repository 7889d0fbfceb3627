/*
 * Plays decoded PCM through a streaming AudioTrack, sized to the minimum buffer for the source's
 * sample rate and channel count. initialized() may be called again, because it first releases any
 * previous track. Each inputData call copies the bytes out of the buffer into a reusable array and
 * writes them. The context is stored but not read.
 */
package com.raltetix.android.media.editor.transcoding.out;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;

/**
 * Plays 16-bit PCM on an AudioTrack. setSourceFormat and initialized come before the first
 * inputData.
 */
@TargetApi(16)
public class AudioPlayerImpl {
	private Context context = null;
	private MediaFormat sourceFormat = null;
	private AudioTrack audioTrack = null;
	private byte[] samples = null;

	public AudioPlayerImpl(Context context) {
		this.context = context;
	}

	public void setSourceFormat(MediaFormat sourceFormat) {
		this.sourceFormat = sourceFormat;
	}

	public void initialized() {
		// Lets a repeated initialized() replace the current track instead of leaving it open.
		release();
		int sampleRate = sourceFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
		// A channel count of 1 plays as mono; any other count, including more than two, is set up
		// as stereo.
		int channelConfig = sourceFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
				? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		audioTrack.play();
		MLog.i("audio player " + sampleRate + "Hz, buffer " + bufferSize);
	}

	/**
	 * Blocks until the data is queued for playback. Returns false when the player is not ready or
	 * the write fails.
	 */
	public boolean inputData(int channelID, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
		if (audioTrack == null) {
			return false;
		}
		// The array grows to the largest size seen and is reused after that; it never shrinks.
		if (samples == null || samples.length < bufferInfo.size) {
			samples = new byte[bufferInfo.size];
		}
		buffer.position(bufferInfo.offset);
		buffer.get(samples, 0, bufferInfo.size);
		// Sets the position back to 0 after the copy; the limit stays as it was.
		buffer.rewind();
		// write returns the bytes written or a negative error code, so 0 counts as success.
		return audioTrack.write(samples, 0, bufferInfo.size) >= 0;
	}

	public void release() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}
}
