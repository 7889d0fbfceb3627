/*
 * Contract that the muxer wrappers implement: create a muxer from MediaEditorData, register track
 * formats, record each index under the video or audio type, write encoded samples and report each
 * finished track.
 */
package com.raltetix.mediaeditorlibrary.media.muxer;

import android.media.MediaCodec;

import com.raltetix.mediaeditorlibrary.util.MediaEditorData;

import java.nio.ByteBuffer;

public interface IMediaMuxerWrapper {
	final static int TRACK_INDEX_VIDEO =1;
	final static int TRACK_INDEX_AUDIO =2;
	
	/**
	 * Returned by addTrack when tracks can no longer be added; MediaMuxerWrapper returns it once
	 * its muxer has started.
	 */
	final static int ADDTRACK_FAIL = -1;
	final static int ADDTRACK_SUCCESS = 0;
	
	void createMuxer(MediaEditorData medaiData);
	void destory();
	void setOrientationHint(int degree);
	int addTrack(Object mediaFormat);
	int setTrackInfo(MediaEditorData data);
	void setTrackIndex(int trackIndex, int trackType);
	void writeVideoSampleData(ByteBuffer byteBuf,
            MediaCodec.BufferInfo bufferInfo);
    void writeAudioSampleData(final ByteBuffer byteBuf,
            final MediaCodec.BufferInfo bufferInfo);
    void setRecordStartTime();
    void finishTrack();
    long getAudioPresentationTimeUs();
    long getVideoPresentationTimeUs();
    void setMuxerWapperListener(OnMuxerWapperListener listener);
    public interface OnMuxerWapperListener {
    	public void stopMuxer();
    }
}
