package com.raltetix.android.media.editor.transcoding;

import android.media.MediaFormat;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.progress.OnProgressListener;

/**
 * Implementations here expect channels, format and listener to be set before execute(). execute()
 * blocks until the work ends, rethrows a worker error, and throws CancelException after cancel().
 * release() comes last.
 */
public interface ITransCoding extends Cancelable {
	
	/**
	 * Encoding 수행.<br>
	 * @throws Throwable
	 */
	void execute() throws Throwable;
	
	/**
	 * 관련 설정 정보 초기화 및 초기 설정 진행.<br>
	 */
	void release();
	
	/**
	 * Encoding 수행중 강제로 중단할 때.<br>
	 */
	void stop();
	
	/**
	 * Encoder가 기록할 Buffer받기. 오디오/비디오 인코더<br>
	 * @param onMediaReadableChannel 기록할 Buffer 정보 전달
	 */
	void setReadChannel(OnMediaReadableChannel onMediaReadableChannel);
	
	/**
	 * Encoder가 데이터 읽어서 결과를 출력할 Buffer. 오디오/비디오 인코더<br>
	 * @param onMediaWritableChannel 비디오/오디오 Buffer 정보
	 */
	void setWriteChannel(OnMediaWritableChannel onMediaWritableChannel);
	
	/**
	 * Encoding 진행 상황을 알려줌<br>
	 * @param onProgressListener
	 */
	void setOnProgressListener(OnProgressListener onProgressListener);
	
	/**
	 * Encoding 결과에 대한 Media 정보 설정.<br>
	 * <p> MediaFormat.KEY_MIME : 영상 : MediaFormat.MIMETYPE_VIDEO_AVC 오디오 : MediaFormat.MIMETYPE_AUDIO_AAC
	 * @param outputMediaFormat 결과값에 대한 Media 정보
	 */
	void setOutputMediaFormat(MediaFormat outputMediaFormat);
	
}
