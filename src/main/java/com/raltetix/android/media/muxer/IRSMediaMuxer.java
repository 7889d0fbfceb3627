/*
 * Declares the contract of the muxers: bind reads output settings from a Bundle, addEncoder and
 * addTrack register encoders and return a per-track listener for encoded buffers, start waits for
 * all tracks, and stop finishes the output; errors reach OnMuxerListener as an int code.
 */
package com.raltetix.android.media.muxer;

import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.encoder.OnMediaEncodingListener;

public interface IRSMediaMuxer {
	static final public String KEY_EXTRA_BOOLEAN_RSMEDIA_MUXER_USE_AUDIO = "key_extra_boolean_rsmedia_muxer_use_audio";
	
	public boolean bind(Bundle bundle);
	public void stop();
	public boolean start();

	/**
	 * Mux할 Enconding을 추가한다.
	 */
	public void addEncoder(IRSEncoder encoder);
	/**
	 * Encoder에서 OutputBuffer를 Coding할 Enconding을 추가한다.
	 */
	public OnMediaEncodingListener addTrack(MediaFormat mediaFormat);
	public void setOnMuxerListener(OnMuxerListener muxerListener);
	public int getNeedEncoderCount();
	
    public static class Convert{
        /**
         * Maps a Surface rotation constant to degrees and swaps the two quarter turns: ROTATION_90
         * gives 270, ROTATION_270 gives 90, and any other value gives rotation times 90, so
         * ROTATION_180 gives 180.
         */
        public static int getDegreeFromRotation(int rotation){
            int degree = 0;
            if( rotation == Surface.ROTATION_90 ){
                degree = 270;
            }else if( rotation == Surface.ROTATION_270 ){
                degree = 90;
            }else{
                degree = rotation * 90;
            }
            return degree;
        }
    }
	public static interface OnMuxerListener{
		public void onError(int rc);
	}
}
