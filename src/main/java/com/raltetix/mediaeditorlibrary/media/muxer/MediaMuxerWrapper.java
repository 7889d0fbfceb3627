/*
 * Wrapper backed by Android MediaMuxer that writes an MP4 file. createMuxer sets the expected
 * track count from isAudiorecord and opens a fresh muxer on reEncoderOutFilePath. addTrack starts
 * the muxer once the last expected track is added, and the write methods then feed samples to the
 * stored track indices until finishTrack stops it.
 */
package com.raltetix.mediaeditorlibrary.media.muxer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.utils.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaMuxerWrapper extends AbstractMediaMuxerWrapper {
	private MediaMuxer muxer = null;
		
	@Override
	public void createMuxer(MediaEditorData medaiData) {
		super.createMuxer(medaiData);
		
		trackSize(medaiData.isAudiorecord);
		restart(medaiData.reEncoderOutFilePath);
	}
	
	/**
	 * stop always leaves started false, so a new MediaMuxer is always created; an IOException is
	 * rethrown as a RuntimeException.
	 */
	private synchronized void restart(String outputFile) {
		stop();
		if(!started) {
			try {
				muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} catch (final IOException e) {
				throw new RuntimeException("MediaMuxer creation failed", e);
			}
		}
	}
	
	@Override
	public synchronized int addTrack(Object format) {
		// MediaMuxer accepts no new tracks after start, so the caller gets ADDTRACK_FAIL (-1)
		// instead.
		if(started) return ADDTRACK_FAIL;
		
		numTracksAdded++;
		final int trackIndex =muxer.addTrack((MediaFormat)format);
		
		// With audio enabled the muxer starts on the second addTrack; with video only it starts on
		// the first.
		if(allTracksAdded())
			start();
		return trackIndex;
	}

	@Override
	protected synchronized void start() {
		if (!started) {
            if (muxer != null) muxer.start();
            started = true;
        }
	}
	
	@Override
	protected synchronized void stop() {
		  // Releasing sets muxer to null, so a repeated stop skips both the release and the
		  // listener call.
		  if (muxer != null) {
			  	// The listener call happens only for a started muxer; an unstarted muxer is
			  	// released without it. The counters below are reset in every case.
			  	if(started) {
	                if (!allTracksFinished())
						Log.e("Stopping Muxer before all tracks added!");
	                try {
	                    muxer.release();
	                    muxer = null;
	                } catch (final Exception e) {
	                    Log.e(e);
	                }
	                if(muxerWapperListener != null)
	                	muxerWapperListener.stopMuxer();
				} else {
	                try {
	                    muxer.release();
	                    muxer = null;
	                } catch (final Exception e) {
	                    Log.e(e);
	                }
				}
			}
		  
	    started = false;
	    numTracksAdded = 0;
	    numTracksFinished = 0;
	    Log.i("stop - muxer end");
	}
	
	/**
	 * The hint is applied only before start, as MediaMuxer requires.
	 */
	public void setOrientationHint(int degrees) {
        if (!started && (muxer != null)) {
            muxer.setOrientationHint(degrees);
        }
    }
	
	@Override
    public void writeVideoSampleData(final ByteBuffer byteBuf,final MediaCodec.BufferInfo bufferInfo) {
        if (started && (muxer != null)) {
            // Codec-config buffers hold setup data rather than a sample, so their size is zeroed
            // and they are skipped; MediaMuxer takes that data from the track format instead.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) bufferInfo.size = 0;
            if (bufferInfo.size > 0) {
                // The index is the one stored through setTrackIndex under TRACK_INDEX_VIDEO; it
                // stays -1 if that was never called.
                muxer.writeSampleData(getVideoTrackIndex(), byteBuf, bufferInfo);
            }
        }
    }

	@Override
    public void writeAudioSampleData(final ByteBuffer byteBuf,final MediaCodec.BufferInfo bufferInfo) {
        if (started && (muxer != null)) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) bufferInfo.size = 0;
            if (bufferInfo.size > 0) {
                muxer.writeSampleData(getAudioTrackIndex(), byteBuf, bufferInfo);
            }
        }
    }
}
