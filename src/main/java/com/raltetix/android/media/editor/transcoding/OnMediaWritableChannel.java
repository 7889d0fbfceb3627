package com.raltetix.android.media.editor.transcoding;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Receiving end of a channel. TranscodingDummyAudio calls signalEndOfInputStream() once after its
 * last inputData(), or after one fails.
 */
public interface OnMediaWritableChannel extends IMediaChannel {
	/**
	 * 값이 있을때만 동작함.<br>
	 * synchronized에서 InputBuffer의 Dequeue, Queue 사용 중
	 * <p>
	 * 처음에 설정된 MediaCodec.BUFFER_FLAG_CODEC_CONFIG정보(Header, sps, pps ...)<br>
	 * @param chanelId channel of the data to queue
	 * @param buffer of the data to queue.
	 * @param bufferInfo information about the data to be queued.
	 * @return 성공여부
	 */
	boolean inputData(int chanelId, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
	
	/**
	 * EndTime(durationUs)설정 후 데이터를 모두 readSampleData에 전달 했을 경우 호출 됩니다.<br>
	 */
	void signalEndOfInputStream();
	
	/**
	 * 데이터 완료 전까지 여러번 호출 될 수 있습니다.<br>
	 * @param mediaFormat of the data.
	 */
	void onChangeOutputFormat(MediaFormat mediaFormat);
	
}
