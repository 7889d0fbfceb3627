package com.raltetix.android.media.editor.transcoding;

import com.raltetix.android.media.editor.Cancelable;

import java.io.IOException;

/**
 * Started on its own thread through run(). initialized() must succeed first, and TranscodingAudio
 * joins the thread before calling release().
 */
public interface IDecoder extends Cancelable, Runnable {
	/**
	 * 내부 변수들의 초기화</br>
	 * - MediaExtractor<br>
	 * - OnMediaReadableChannel 리스트<br>
	 */
	boolean initialized() throws IOException;
	
	/**
	 * 지정시간만큼 SamleTime Seek<br>
	 * @param presentationTimeUs SamleTime Seek
	 * @return 이동된 SamleTime
	 */
	long seekTo(long presentationTimeUs);
	
	/**
	 * Thread종료<br>
	 */
	void stop();
	
	/**
	 * Decoder가 데이터를 읽어올 Channel세팅<br>
	 * @param onMediaReadableChannel
	 */
	void setOnMediaReadableChannel(OnMediaReadableChannel onMediaReadableChannel);
	
	/**
	 * Decoder가 데이터 읽어서 전송할 Channel세팅<br>
	 * @param onMediaWritableChannel
	 */
	void setOnMediaWritableChannel(OnMediaWritableChannel onMediaWritableChannel);
	
	/**
	 * Decoder를 종료한다<br>
	 * - MediaExtractor Release<br>
	 * - OnMediaReadableChannel 리스트 Reset<br>
	 */
	void release();
	
}
