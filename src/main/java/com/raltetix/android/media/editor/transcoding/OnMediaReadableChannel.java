package com.raltetix.android.media.editor.transcoding;

import android.media.MediaFormat;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.clips.Volume;

import java.nio.ByteBuffer;

/**
 * 디코더에서 인코더로 데이터를 전송하기위한 클래스
 */
public interface OnMediaReadableChannel extends IMediaChannel {
	/**
	 * 영상/오디오에 따른 KEY ID<br>
	 * @return 영상/오디오에 따른 KEY ID
	 */
	int getChanneID();
	
	/**
	 * 스트림에서 실질적인 DurationUs값<br>
	 * PresentationTimeUs = StartPresentationTimeUs + pureSampleTimeUs <br>
	 * @return 스트림에서 실질적인 DurationUs값
	 */
	long getPureDurationUs();
	
	/**
	 * 단순 총 DurationUs값<br>
	 * @return 단순 총 DurationUs값
	 */
	long getDurationUs();
	
	/**
	 * StartPresentationTimeUs = EditData.StartPresentationTimeUs<br>
	 * PresentationTimeUs = StartPresentationTimeUs + pureSampleTimeUs<br>
	 * @return 시작되는 PresentationTimeUs
	 */
	long pureSampleTimeUs();
	
	/**
	 * 현재 읽은 SampleTime<br>
	 * @return 현재 SampleTime
	 */
	long getSampleTimeUs();
	
	/**
	 * IFrame, LastFrame 등 데이터<br>
	 * - MediaCodec.BUFFER_FLAG_SYNC_FRAME : IFrame<br>
	 * - MediaCodec.BUFFER_FLAG_CODEC_CONFIG : MetaData<br>
	 * - MediaCodec.BUFFER_FLAG_END_OF_STREAM : EndData<br>
	 * @return
	 */
	int getSampleFlags();
	
	/**
	 * readSampleData(ByteBuffer, int) 함수에 의해 Data를 읽음<br>
	 * @return 读取Data
	 */
	int readSampleData(ByteBuffer byteBuffer, int offset) ;
	
	/**
	 * 총 트랙의 종료전까지는 true 값 리턴해야함<br>
	 * @return 읽을 Sample이 남아있는지 여부
	 */
	boolean hasSamples();
	
	/**
	 * 지정시간만큼 SamleTime Seek<br>
	 * @param presentationTimeUs SamleTime Seek
	 * @return 이동된 SamleTime
	 */
	long seekTo(long presentationTimeUs);
	
	/**
	 * 기본 Media 정보.<br>
	 * @return Media 정보
	 */
	MediaFormat getMediaFormat();
	
	/**
	 * 오디오 볼륨 값.<br>
	 * @return
	 */
	float getVolume();
	
	/**
	 * Volume for this channel as an object; getVolume() gives it as a float.
	 */
	Volume getVolumeClass();
	
	/**
	 * 다음 데이터를 가져오기 위해 호출.<br>
	 * @return
	 */
	boolean nextSamples();
	
	/**
	 * 이전 작업한, 마지막 위치로 되돌린다.<br>
	 * Encoder까지 넘어간 작업 환경이 될 수 있도록<br>
	 * Data는 지운다.<br>
	 */
	void reset();
	
	/**
	 * 원본 PresentationTimeUs<br>
	 * 인코딩 중 Progress값을 계산하기 위함<br>
	 * @return
	 */
	IPresentationTime cloneSourcePresentationTimeUs();
	
}
