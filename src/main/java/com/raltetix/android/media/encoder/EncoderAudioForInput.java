/*
 * Audio encoder that reuses EncoderAudioForMic but takes its samples from an IAudioInput supplied
 * by the caller. createAudioInput returns an adapter that reads externalAudioInput on every call,
 * so the input may be set before or after the adapter is created.
 */
package com.raltetix.android.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;

import com.raltetix.android.media.config.RSAudioFormat;
import com.raltetix.android.permission.IAudioInput;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;

@TargetApi(value = 16)
public class EncoderAudioForInput extends EncoderAudioForMic {
	private IAudioInput externalAudioInput = null;
	
	public EncoderAudioForInput(Context context) {
		super(context);
	}
	
	public void setAudioInput(IAudioInput audioInput) {
		this.externalAudioInput = audioInput;
	}
	
	@Override
	protected IAudioInput createAudioInput(){
		return new AudioInputImpl();
	}
	
	@Override
	public void release() {
		super.release();
		// Only the reference is cleared here; the adapter's release() is what calls release on the
		// external input.
		externalAudioInput = null;
	}

	/**
	 * With no external input set, initialized and startRecording return false, read and
	 * getMinBufferSize return -1, and release does nothing.
	 */
	class AudioInputImpl implements IAudioInput{
		public AudioInputImpl(){
			MLog.v("createAudioInput for AudioInputImpl");
		}
		
		@Override
		public boolean initialized(RSAudioFormat format) {
			return (externalAudioInput == null) ? false : externalAudioInput.initialized(format);
		}

		@Override
		public int read(ByteBuffer buffer, int offset, int length) {
			return (externalAudioInput == null) ? -1 : externalAudioInput.read(buffer, offset, length);
		}

		@Override
		public int getMinBufferSize() {
			return (externalAudioInput == null) ? -1 : externalAudioInput.getMinBufferSize();
		}
		
		@Override
		public void release() {
			MLog.v("releae");
			if(externalAudioInput != null)externalAudioInput.release();
		}

		@Override
		public boolean startRecording() {
			return (externalAudioInput == null) ? false : externalAudioInput.startRecording();
		}
	}

}
