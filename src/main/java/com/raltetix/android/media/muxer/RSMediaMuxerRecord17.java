/*
 * Writes encoded audio and video into an MP4MediaMuxer file as the buffers arrive. bind opens the
 * muxer for the Bundle's path, picks its mode from the audio flag and applies the window rotation.
 * addEncoder counts the expected encoders. Each addTrack converts the MediaFormat, adds a track
 * and returns an EncodingListener for it, and the last one starts the muxer so start stops
 * waiting. Each listener rewrites timestamps before writing, holding the same lock that stop uses.
 */
package com.raltetix.android.media.muxer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.android.media.record.IRSRecordProvider.OnStateListener.IStateEventCode;
import com.raltetix.litecam.media.MP4MediaFormat;
import com.raltetix.litecam.media.MP4MediaMuxer;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.nio.ByteBuffer;

@TargetApi( Build.VERSION_CODES.JELLY_BEAN_MR1 )
public class RSMediaMuxerRecord17 implements IRSMediaMuxer{

	private final int MUXER_TIME_OUT = 5000;
	
	private MP4MediaMuxer mediaMuxer = null;
	private int encoderSize = 0;
	private volatile boolean isStarted = false;
	private boolean interrupted = false;	
	private OnMuxerListener muxerListener = null;
	
	public RSMediaMuxerRecord17( Context context ) {
	}

	/**
	 * Any exception during setup is logged and gives false, as do a missing or empty path and an
	 * unusable directory.
	 */
	@Override
	public boolean bind(Bundle bundle) {
		boolean result = false;
		try{
			if( bundle.containsKey("key_extra_string_file_path") == true ) {
				String filePath = bundle.getString("key_extra_string_file_path");
				if( filePath.equals("") == false ){
					if( checkDirectory( filePath ) == true ){
						boolean useAudio = bundle.getBoolean( KEY_EXTRA_BOOLEAN_RSMEDIA_MUXER_USE_AUDIO );
						MLog.d("useAudio.%b", useAudio );
						// The second constructor argument is 0 when the Bundle asks for audio and
						// 1 otherwise.
						if( useAudio ){
							mediaMuxer = new MP4MediaMuxer( filePath, 0 );
						}else{
							mediaMuxer = new MP4MediaMuxer( filePath, 1 );
						}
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
	
	@Override
	public synchronized void stop() {
		MLog.d("stop");
        if( mediaMuxer != null ){
        	mediaMuxer.release();
        	mediaMuxer = null;
        	
        	if( interrupted == true && muxerListener != null ){
        		muxerListener.onError(IStateEventCode.EVENT_ERROR_MUXING);
        		muxerListener = null;
        	}
        }
        isStarted = false;
        interrupted = false;
        encoderSize = 0;
	}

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

	@Override
	public int getNeedEncoderCount() {
		return encoderSize;
	}
	
	/**
	 * addTrack을 위해 encoderSize를 증가시킨다.
	 */
	@Override
	public void addEncoder(IRSEncoder encoder) {
		encoderSize++;
	}
	
	@Override
	public synchronized OnMediaEncodingListener addTrack(MediaFormat mediaFormat){
		String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
		MP4MediaFormat mp4MediaFormat = null;
		
		OnMediaEncodingListener listener = null;
		if( mimeType.toLowerCase().contains("video") ){
	        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
	        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
	        mp4MediaFormat = MP4MediaFormat.createVideoFormat(width, height, 30);
		}else{
			int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			mp4MediaFormat = MP4MediaFormat.createAudioFormat(sampleRate, channelCount, 16000);
		}
		int trackIndex = mediaMuxer.addTrack( mp4MediaFormat );
		listener = new EncodingListener(trackIndex);
		MLog.d("addTrack encoderSize(" + encoderSize + "), trackIndex(" + trackIndex + "), mediaFormat(" + mp4MediaFormat.hashCode() + "): " + mp4MediaFormat.toString() );
		
		
		encoderSize--;
		if( encoderSize == 0 ){
			mediaMuxer.start();
			isStarted = true;
		}
		
		return listener;
	}

	@Override
	public void setOnMuxerListener(OnMuxerListener muxerListener) {
		this.muxerListener = muxerListener;
	}
	
	/**
	 * Holds the timestamp state of one track: the first usable timestamp, used as the zero point,
	 * and the last written one, used to keep timestamps increasing.
	 */
	class EncodingListener implements OnMediaEncodingListener {
		private int trackIndex = 0;
		private long lastPresentationTime = -1;
		private long firstPresentationTime = -1;
		public EncodingListener( int trackIndex ) {
			this.trackIndex = trackIndex;
		}
		
		@Override
		public boolean onDequeueEvent(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
			boolean result = true;
			// Locks the outer muxer so a write cannot overlap with stop releasing it. Once the
			// muxer is null or the run is interrupted, the buffer is dropped and false is
			// returned.
			synchronized( RSMediaMuxerRecord17.this ) {
				if( mediaMuxer != null && interrupted == false ){
					// track 1 delivers its timestamps in a finer unit
					if( trackIndex == 1 ){
						bufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs/1000;
					}
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0) {
						// codec config buffers get timestamp zero
						bufferInfo.presentationTimeUs = 0;
	                }
					// The zero point comes from the first buffer that has no flags or a key-frame
					// flag, so a leading config buffer never sets it.
					if (firstPresentationTime == -1 && ( bufferInfo.flags == 0 || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0)){
						firstPresentationTime = bufferInfo.presentationTimeUs;
					}
					if( firstPresentationTime > 0 ){
						bufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs - firstPresentationTime;
					}
					// Example: a config buffer becomes 0 and is written. A key frame at 5,000,000
					// then sets the zero point and becomes 0, and because the last value is
					// already 0 it is bumped to 1. A later frame at 5,033,000 becomes 33,000.
					if( lastPresentationTime >= bufferInfo.presentationTimeUs ){
						bufferInfo.presentationTimeUs = lastPresentationTime + 1;
					}
					lastPresentationTime = bufferInfo.presentationTimeUs;
					mediaMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
				}else{
					MLog.e("mediaMuxer is null");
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
