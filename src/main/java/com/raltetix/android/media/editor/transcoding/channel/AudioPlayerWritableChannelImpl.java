/*
 * Ends a writable-channel chain by handing decoded audio to an AudioPlayerImpl for playback. All
 * three callbacks are synchronized on this object, so end-of-stream cannot release the player
 * while a buffer is being written. After release the player field is null, later data is rejected,
 * and later format changes are ignored.
 */
package com.raltetix.android.media.editor.transcoding.channel;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.editor.transcoding.out.AudioPlayerImpl;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;

@TargetApi(16)
public class AudioPlayerWritableChannelImpl implements OnMediaWritableChannel{

	private AudioPlayerImpl player = null;


	public AudioPlayerWritableChannelImpl(Context context){
		player = new AudioPlayerImpl(context);
	}

	@Override
	public synchronized boolean inputData(int channelID, ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
		// Returning false once the player is gone makes the decoder treat the write as failed.
		return player == null ? false : player.inputData(channelID, outputBuffer, bufferInfo);
	}


	@TargetApi(16)
	@Override
	public synchronized void onChangeOutputFormat(MediaFormat outputFormat) {
		MLog.i("PlayerWritableChannel onChangeOutputFormat - " + outputFormat);
		if(player != null){
			player.setSourceFormat(outputFormat);
			// The player takes each new source format before it is initialized.
			player.initialized();
		}
	}

	@Override
	public synchronized void signalEndOfInputStream() {
		MLog.i("enter signalEndOfInputStream");
		if(player != null){
			player.release();
			player = null;
		}
	}
}
