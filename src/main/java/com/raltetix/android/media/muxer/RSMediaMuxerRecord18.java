/*
 * Writes encoded samples into an MPEG-4 file using the platform MediaMuxer. bind creates the
 * muxer, sets its orientation and clears the stopped flag; stop sets that flag, which ends the
 * wait in start. addEncoder counts the expected encoders, and addTrack adds each format and starts
 * the muxer when the track index reaches the last expected one. Each EncodingListener writes
 * non-config samples with increasing timestamps. A write after the muxer is gone marks the run as
 * interrupted, and stop then reports it to OnMuxerListener.
 */
package com.raltetix.android.media.muxer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.android.media.record.IRSRecordProvider.OnStateListener.IStateEventCode;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.nio.ByteBuffer;

@TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR2 )
public class RSMediaMuxerRecord18 implements IRSMediaMuxer{
	private final int MUXER_TIME_OUT = 5000;
	
	private MediaMuxer mediaMuxer = null;
	private int encoderSize = 0;
	private volatile boolean isStarted = false;
	private boolean interrupted = false;
	private OnMuxerListener muxerListener = null;
	/**
	 * Set by stop and cleared by bind, so start can return early if stop runs while it waits.
	 */
	private boolean isStopped = false;
	
	public RSMediaMuxerRecord18( Context context ) {
	}

	@Override
	public boolean bind(Bundle bundle) {
		boolean result = false;
		isStopped = false;
		try{
			if( bundle.containsKey("key_extra_string_file_path") == true ) {
				String filePath = bundle.getString("key_extra_string_file_path");
				if( filePath.equals("") == false ){
					if( checkDirectory( filePath ) == true ){
						mediaMuxer = new MediaMuxer( filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4 );
					    if ( bundle.containsKey("key_extra_integer_windows_rotation") ) {
					        int rotation = bundle.getInt("key_extra_integer_windows_rotation");
					        MLog.i("rotation.%d", rotation);
					        mediaMuxer.setOrientationHint( Convert.getDegreeFromRotation(rotation) );
					    }
					    result = true;
					}
				}
			}
		}catch( Exception e  ){
			MLog.e(Log.getStackTraceString(e));
		}
		return result;
	}
	
	private boolean checkDirectory( String filePath ) {
		boolean result = false;
		
		int lastIndex = filePath.lastIndexOf(File.separator);
		if( lastIndex == 0 ){
            MLog.e("path lastIndex error : " + filePath);
		}else{
			File directory = new File(filePath.substring(0, lastIndex));
			if( directory.exists() == false ){
				if (directory.mkdirs() == false){
					MLog.e("mkdirs fail.");
					return result;
				}
			}
			if( directory.isDirectory() == true ){
				result = true;
			}else{
                MLog.e(directory.getAbsolutePath() + " is not directory");
			}
		}
		
		return result;
	}
	
	/**
	 * MediaMuxer.stop throws if the muxer never started, so stop and release run only when
	 * isStarted is set or the encoder count is zero. Each call has its own try block, so release
	 * still runs when stop fails.
	 */
	@Override
	public synchronized void stop() {
		MLog.d("stop encoderSize : "+encoderSize + ", isStarted : " + isStarted);
		isStopped = true;
        if( mediaMuxer != null ){
			if(encoderSize == 0 || isStarted) {
				try{
					mediaMuxer.stop();
				}catch (Exception e){
					MLog.e(e);
				}
				try{
					mediaMuxer.release();
				}catch (Exception e){
					MLog.e(e);
				}
			}
        	mediaMuxer = null;
        	
        	// An interrupt set by a refused write is reported once as EVENT_ERROR_MUXING, and then
        	// the listener is dropped.
        	if( interrupted == true && muxerListener != null ){
        		muxerListener.onError(IStateEventCode.EVENT_ERROR_MUXING);
        		muxerListener = null;
        	}
        }
		isStarted = false;
        interrupted = false;
        encoderSize = 0;
	}
	
	/**
	 * Returns false at once if stop has run. Otherwise it polls every 20 ms, for up to 5000 ms,
	 * until the muxer starts or a write is refused.
	 */
	@Override
	public boolean start() {
		try {
			final long startTime = System.currentTimeMillis();
			while ( true ) {
				if( isStopped ){
					MLog.w("isStopped state");
					break;
				}else if (isStarted) {
					break;
				}else if( interrupted == true ){
					MLog.w("interrupted start.");
					break;
				}else if( muxerTimeOut( startTime, MUXER_TIME_OUT) ){
					MLog.w( "muxerTimeOut.%d", MUXER_TIME_OUT );
					break;
				} 
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			MLog.e(e);
		}

		return isStarted;
	}

	@Override
	public void addEncoder(IRSEncoder encoder) {
		encoderSize++;
	}
	
	/**
	 * MediaMuxer gives track indices in order starting at 0. With two encoders the second format
	 * gets index 1, which equals 2 - 1, so it starts the muxer.
	 */
	@Override
	public synchronized OnMediaEncodingListener addTrack(MediaFormat mediaFormat){
		OnMediaEncodingListener listener = null;
		int trackIndex = mediaMuxer.addTrack( mediaFormat );
		listener = new EncodingListener(trackIndex);
		MLog.d("addTrack encoderSize(" + encoderSize + "), trackIndex(" + trackIndex + "), mediaFormat(" + mediaFormat.hashCode() + "): " + mediaFormat.toString() );
		if( encoderSize-1 == trackIndex ){
			mediaMuxer.start();
			isStarted = true;
		}
		
		return listener;
	}

	@Override
	public void setOnMuxerListener(OnMuxerListener muxerListener) {
		this.muxerListener = muxerListener;
	}
	
	@Override
	public int getNeedEncoderCount() {
		return encoderSize;
	}
	
	class EncodingListener implements OnMediaEncodingListener {
		private int trackIndex = 0;
		private long lastPresentationTime = -1;
		public EncodingListener( int trackIndex ) {
			this.trackIndex = trackIndex;
		}
		
		@Override
		public boolean onDequeueEvent(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
			boolean result = true;
			synchronized( RSMediaMuxerRecord18.this ) {
				if( mediaMuxer != null && interrupted == false ){
					// codec config buffers are not written
					if ( (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 ) {
						// keep the timestamps strictly increasing
						if (lastPresentationTime >= bufferInfo.presentationTimeUs) {
							// Example: after a sample at 1,000,000, a sample stamped 1,000,000 or
							// earlier is written at 1,023,220.
							bufferInfo.presentationTimeUs = lastPresentationTime + 23220;
						}
						lastPresentationTime = bufferInfo.presentationTimeUs;
						mediaMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
						// Each written sample also lowers the encoder count toward zero, so
						// getNeedEncoderCount falls as samples are written and stop may then
						// finish the muxer.
						if (encoderSize > 0) {
							encoderSize--;
						}
					}
				}else{
					MLog.e("mediaMuxer is null");
					// Marks the run as interrupted, so start stops waiting and stop raises the
					// muxing error.
					interrupted = true;
					result = false;
				}
			}
			return result;
		}
	}
	
	private boolean muxerTimeOut(long starTime, int timeOut ){
		long now = System.currentTimeMillis();
		return (now - starTime) > timeOut;
	}
	
}
