package com.raltetix.android.permission;

import com.raltetix.android.media.config.RSAudioFormat;

import java.nio.ByteBuffer;

/**
 * 
 * AudioInput 의 기본 메소드
 *
 */
public interface IAudioInput {
	/**
	 * AudioInput 기능을 초기화 한다.
	 * @param audioFormat 오디오 포맷
	 * @return 성공하면 true 아니면 false
	 */
	boolean initialized(RSAudioFormat audioFormat);
	
	boolean startRecording();
	
	void release();

	int getMinBufferSize();

	int read(ByteBuffer audioBuffer, int sizeInBytes, int startSample) ;
}
