/*
 * Shared bookkeeping for muxer wrappers: it holds the track indices, counts expected, added and
 * finished tracks, and derives presentation timestamps from a wall-clock start time. Subclasses
 * supply start and stop. finishTrack calls stop once every added track has finished, and destory
 * resets the counters and start time.
 */
package com.raltetix.mediaeditorlibrary.media.muxer;

import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.utils.Log;

public abstract class AbstractMediaMuxerWrapper implements IMediaMuxerWrapper{
	protected MediaEditorData data = null;
	private int videoTrackIndex = -1;
	private int audioTrackIndex = -1;
	protected OnMuxerWapperListener muxerWapperListener = null;
	protected boolean started;
	
	protected int numTracks, numTracksAdded, numTracksFinished;
	protected long startWhen = 0;
	
	protected AbstractMediaMuxerWrapper() {
		 started = false;
	        startWhen = 0;
	        numTracks = numTracksAdded = numTracksFinished = 0;
	}
	
	public void createMuxer(MediaEditorData data) {
		this.data = data;
	}
	
	public void destory() {
		Log.i("muxer destory");
		started = false;
        startWhen = 0;
        numTracks = numTracksAdded = numTracksFinished = 0;
	}
	
	public int setTrackInfo(MediaEditorData mediaData) {
		return 0;
	}
	
	
	/**
	 * The expected count is 2 with audio and 1 for video only; allTracksAdded compares
	 * numTracksAdded against it.
	 */
	protected void trackSize(boolean hasAudio) {
		if(hasAudio) {
			numTracks = 2;
        } else {
        	numTracks = 1;
        }
	}
	
	public void setTrackIndex(int trackIndex, int type) {
		switch (type) {
		case TRACK_INDEX_VIDEO:
			videoTrackIndex = trackIndex;
			break;
			
		case TRACK_INDEX_AUDIO:
			audioTrackIndex = trackIndex;
			break;
		}
	}
	
	protected int getVideoTrackIndex() {
		return videoTrackIndex;
	}
	
	protected int getAudioTrackIndex() {
		return audioTrackIndex;
	}
	
	/**
	 * Calls before start are ignored. With two tracks added, the second call makes the counts
	 * equal and triggers stop.
	 */
	public synchronized void finishTrack() {
        if (started) {
            numTracksFinished++;
            if (allTracksFinished()) stop();
        }
    }
    
    protected boolean allTracksAdded() {
        return (numTracks == numTracksAdded);
    }
    
    protected boolean allTracksFinished() {
        return (numTracksAdded == numTracksFinished);
    }
    
    /**
     * Only the first call sets the base time, so later calls keep the original start.
     */
    public void setRecordStartTime() {
        if (startWhen == 0) {
            startWhen = System.currentTimeMillis();
        }
    }

    public void setOrientationHint(int degrees) {
    }
    
    protected abstract void stop();
	protected abstract void start();

	/**
	 * Elapsed milliseconds times 1000 gives microseconds, so 2500 ms elapsed yields 2500000. If
	 * setRecordStartTime was never called, the base is 0 and the result is the full epoch time.
	 */
	public long getAudioPresentationTimeUs() {
		return (System.currentTimeMillis() - startWhen) * 1000;
	}

	public long getVideoPresentationTimeUs() {
		 return (System.currentTimeMillis() - startWhen) * 1000;
	
	}
	
	public void setMuxerWapperListener(OnMuxerWapperListener listener) {
		muxerWapperListener = listener;
	}
}
