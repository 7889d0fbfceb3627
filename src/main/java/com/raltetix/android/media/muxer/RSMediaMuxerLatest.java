/*
 * Collects encoded frames in a frame-data container and builds the output file only when stop
 * runs. bind reads the output path and a keep time from the Bundle and creates the
 * EncFrameDataContainer, so it must run before addTrack. Each addEncoder raises a pending count,
 * and each addTrack lowers it and returns the container's listener for that format; when the count
 * reaches zero, start stops waiting. stop then feeds every collected frame data to a Muxing pass,
 * which reports progress and errors.
 */
package com.raltetix.android.media.muxer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.android.media.muxer.latest.EncFrameDataContainer;
import com.raltetix.android.media.muxer.latest.IFrameData;
import com.raltetix.android.media.muxer.latest.IFrameDataContainer;
import com.raltetix.android.media.muxer.latest.IMuxing;
import com.raltetix.android.media.muxer.latest.Muxing;
import com.raltetix.android.media.record.IRSRecordProvider.OnStateListener.IStateEventCode;
import com.raltetix.android.progress.OnProgressListenable;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.util.ArrayList;

@TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR1 )
public class RSMediaMuxerLatest implements IRSMediaMuxer, OnProgressListenable {
	private final int DEFAULT_LATEST_KEEP_TIME = -1;
	/**
	 * Ten seconds in microseconds, given to the container as its divide time.
	 */
	private final int DIVIDE_TIME_US = 10*1000*1000;
	/**
	 * Milliseconds that start waits for all tracks before it gives up.
	 */
	private final int MUXER_TIME_OUT = 5 * 1000;
	
	private int encoderSize = 0;
	/**
	 * Volatile so the polling loop in start sees the value that addTrack writes on another thread.
	 */
	private volatile boolean isStarted = false;
	private boolean interrupted = false;
	private OnProgressListener progressListener = null;
	private OnMuxerListener muxerListener = null;
	private Context context = null;
	private String filePath = null;
	private long latestKeepTimeUs = DEFAULT_LATEST_KEEP_TIME;
	private Bundle bundle = null;
	
	private IFrameDataContainer frameDataContainer = null;
	
	public RSMediaMuxerLatest( Context context ) {
		this.context = context;
	}

	/**
	 * Returns true only when the path key is present, the path is non-empty and its parent
	 * directory exists or can be made. A missing or non-positive record-time key throws, because
	 * the default is -1. For example, 30 seconds gives a keep time of 30,000,000 microseconds.
	 */
	@Override
	public boolean bind(Bundle bundle) {
		boolean result = false;
		this.bundle = bundle;
		if( bundle.containsKey("key_extra_string_file_path") == true ) {
			this.filePath = bundle.getString("key_extra_string_file_path");
			if( this.filePath.equals("") == false ){
				result = checkDirectory( filePath );
				if( result == true ){
					int latestKeepTimeSec = bundle.getInt("key_extra_integer_latest_record_time_sec", DEFAULT_LATEST_KEEP_TIME); 
					MLog.i("latestKeepTimeSec : " + latestKeepTimeSec);
					if( latestKeepTimeSec <= 0 ){
						throw new RuntimeException( "KEY_EXTRA_INTEGER_LATEST_RECORD_TIME_SEC should be bigger than zero." );
					}
					this.latestKeepTimeUs = latestKeepTimeSec * 1000L*1000;
					this.frameDataContainer = new EncFrameDataContainer( filePath, DIVIDE_TIME_US );
					this.frameDataContainer.setLatestKeepTimeUs( this.latestKeepTimeUs );
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Treats everything before the last separator as the directory and creates it if it is absent.
	 * Succeeds only if it is a directory afterwards; a path whose last separator is at index 0 is
	 * rejected.
	 */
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
	 * Blocks the caller until doMuxing returns, so stop can take as long as the whole muxing pass.
	 */
	@Override
	public synchronized void stop() {
		MLog.i("stop");
		isStarted = false;
		interrupted = false;
		encoderSize = 0;
		
		if( this.frameDataContainer != null ){
			this.frameDataContainer.stop();
			
			ArrayList<IFrameData> frameDatas = this.frameDataContainer.getFrameDatas();
			if( frameDatas.size() > 0 ){
				long s = System.currentTimeMillis();
				IMuxing muxing = new Muxing( context, latestKeepTimeUs, bundle );
				muxing.setOnProgressListener(progressListener);
				for( IFrameData frameData : frameDatas ){
					muxing.add(frameData);
				}				
				try {
					// A failure is logged and reported as EVENT_ERROR_MUXING; the Muxing and the
					// container are still released afterwards.
					muxing.doMuxing();
				} catch (Exception e) {
		            MLog.e(e.getMessage());
		            if( muxerListener != null ){
		                muxerListener.onError(IStateEventCode.EVENT_ERROR_MUXING);
		            }
				}
				muxing.release();
				MLog.i("muxingTime(" + (System.currentTimeMillis() - s) + ")");
			}
			this.frameDataContainer.release();
		}
	}

	/**
	 * Polls every 20 ms and returns true once all tracks are added, or false after about 5 seconds
	 * or when interrupted. An InterruptedException ends the wait and returns the current flag.
	 */
	@Override
	public boolean start() {
		try {
			final long startTime = System.currentTimeMillis();
			while ( true ) {
				if (isStarted) {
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
			e.printStackTrace();
		}

		return isStarted;
	}
	
	/**
	 * addTrack을 위해 encoderSize를 증가시킨다.
	 */
	@Override
	public void addEncoder(IRSEncoder encoder) {
		encoderSize++;
	}
	
	/**
	 * With two encoders the count goes from 2 to 1 after the first addTrack, then to 0 after the
	 * second, which sets isStarted. Needs bind to have created the container first.
	 */
	@Override
	public synchronized OnMediaEncodingListener addTrack(MediaFormat mediaFormat){
		OnMediaEncodingListener listener = null;
		listener = this.frameDataContainer.createOnMediaEncodingListener( mediaFormat );	
		encoderSize--;
		if( encoderSize == 0 ){
			isStarted = true;
		}
		MLog.v("addTrack encoderSize(" + encoderSize + "), mediaFormat(" + mediaFormat.hashCode() + "): " + mediaFormat.toString() );
		return listener;
	}

	@Override
	public void setOnMuxerListener(OnMuxerListener muxerListener) {
		this.muxerListener = muxerListener;
	}
	
	@Override
	public int getNeedEncoderCount(){
		return encoderSize;
	}

	@Override
	public void setOnProgressListener( OnProgressListener onProgressListener ){
		this.progressListener = onProgressListener;
	}
	
	private boolean muxerTimeOut(long starTime, int timeOut ){
		long now = System.currentTimeMillis();
		return (now - starTime) > timeOut;
	}
}
