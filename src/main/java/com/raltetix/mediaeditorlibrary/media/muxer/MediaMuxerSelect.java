/*
 * Singleton facade that delegates every IMediaMuxerWrapper call to the wrapper held in
 * muxerWrapper. selectMuxerType must run first, because each method dereferences muxerWrapper
 * without a null check and would otherwise throw NullPointerException. Calling it again replaces
 * the wrapper, and the old one's state is dropped.
 */
package com.raltetix.mediaeditorlibrary.media.muxer;

import android.media.MediaCodec;

import com.raltetix.mediaeditorlibrary.util.MediaEditorData;

import java.nio.ByteBuffer;

public class MediaMuxerSelect implements IMediaMuxerWrapper{

	private static MediaMuxerSelect muxerSelect = null;
	
	public IMediaMuxerWrapper muxerWrapper = null;
	
	public static MediaMuxerSelect getInstance() {
		if(muxerSelect == null) {
			muxerSelect = new MediaMuxerSelect();
		}
		
		return muxerSelect;
	}
	
	/**
	 * Always installs a new MediaMuxerWrapper, the only implementation chosen here, so call it
	 * before createMuxer.
	 */
	public void selectMuxerType() {
		muxerWrapper = new MediaMuxerWrapper();
	}

	@Override
	public void createMuxer(MediaEditorData data) {
		muxerWrapper.createMuxer(data);
	}

	@Override
	public int addTrack(Object format) {
		return muxerWrapper.addTrack(format);
	}

	@Override
	public int setTrackInfo(MediaEditorData data) {
		return muxerWrapper.setTrackInfo(data);
	}

	@Override
	public void setTrackIndex(int index, int trackIndexType) {
		muxerWrapper.setTrackIndex(index, trackIndexType);
	}

	@Override
	public void setOrientationHint(int degree) {
		muxerWrapper.setOrientationHint(degree);
	}

	@Override
	public void writeAudioSampleData(ByteBuffer byteBuf,
			MediaCodec.BufferInfo bufferInfo) {
		muxerWrapper.writeAudioSampleData(byteBuf, bufferInfo);
	}

	@Override
	public void writeVideoSampleData(ByteBuffer byteBuf,
			MediaCodec.BufferInfo bufferInfo) {
		muxerWrapper.writeVideoSampleData(byteBuf, bufferInfo);
	}

	@Override
	public long getVideoPresentationTimeUs() {
		return muxerWrapper.getVideoPresentationTimeUs();
	}

	/**
	 * For MediaMuxerWrapper this only resets the counters and start time; the wrapper object stays
	 * installed.
	 */
	@Override
	public void destory() {
		muxerWrapper.destory();
	}

	@Override
	public void finishTrack() {
		muxerWrapper.finishTrack();
	}

	@Override
	public void setRecordStartTime() {
		muxerWrapper.setRecordStartTime();
	}

	@Override
	public long getAudioPresentationTimeUs() {
		return muxerWrapper.getAudioPresentationTimeUs();
	}

	@Override
	public void setMuxerWapperListener(OnMuxerWapperListener listener) {
		muxerWrapper.setMuxerWapperListener(listener);
	}
}
