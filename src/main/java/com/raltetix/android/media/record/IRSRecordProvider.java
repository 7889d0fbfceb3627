/*
 * Defines the contract for a recorder that holds a configuration, a video encoder, an optional
 * audio encoder and a media muxer, and moves them through start, pause, resume, stop and release.
 * Callers wire the parts with the setters and then call start. Lifecycle changes, errors and
 * progress all reach one OnStateListener as integer event codes wrapped in StateEvent, grouped by
 * range as the comments below mark.
 */
package com.raltetix.android.media.record;

import com.raltetix.android.media.config.Configuration;
import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.muxer.IRSMediaMuxer;

public interface IRSRecordProvider {
	public interface OnStateListener{
		public interface IStateEventCode{
			// 200 ~ 299, process Message.
			public static final int EVENT_STANDBY 			= 201; 
			public static final int EVENT_STANDBY_END 		= 202;
			public static final int EVENT_BUSY			 	= 210;
			public static final int EVENT_RETRY  			= 211;
			public static final int EVENT_PAUSE			 	= 220;
			public static final int EVENT_PAUSED 			= 221;
			public static final int EVENT_RESUME			= 230;
			public static final int EVENT_STOP				= 300;
			public static final int EVENT_STOPED 			= 301;
			public static final int EVENT_PROGRESS			= 310;
			public static final int EVENT_RELEASE			= 398;
			public static final int EVENT_RELEASED 			= 399;
			
			// 400 ~ 499, Muxer Error Code.
			public static final int EVENT_ERROR_MUXER_BIND 			= 400;
			public static final int EVENT_ERROR_MUXER_START 		= 401;
			public static final int EVENT_ERROR_MUXING				= 402;			
			
			// 500, Encoder Error Code.
			public static final int EVENT_ERROR_VIDEO_INIT 			= 500;
			public static final int EVENT_ERROR_VIDEO_ENCODING_START= 501;
			public static final int EVENT_ERROR_VIDEO_ENCODING 		= 502;
			
			// 600, Encoder Error Code.
			public static final int EVENT_ERROR_AUDIO_INIT 			= 600;
			public static final int EVENT_ERROR_AUDIO_ENCODING_START= 601;
			public static final int EVENT_ERROR_AUDIO_ENCODING 		= 602;
			
			// 700, Capture Error Code.
			public static final int EVENT_ERROR_CAPTURE 			= 700;
			
			// 900, termination, configuration and network Error Code.
			public static final int EVENT_ERROR_ALREADY_TERMINATED 	= 900;
			public static final int EVENT_ERROR_INVALID_CONFIG 		= 901;
			public static final int EVENT_ERROR_INVALID_NETWORK 	= 902;
		} 
		
		/**
		 * Pairs an event code with optional text, such as a progress value; toString prints the
		 * object's hash code and the event code but leaves out the message.
		 */
		public class StateEvent {
			public int eventCode = 0;
			public String message = null;
			
			public StateEvent(int eventCode, String message) {
				this.eventCode = eventCode;
				this.message = message;			
			}
			
			public StateEvent(int eventCode) {
				this(eventCode, null);
			}
			
			public String toString() {
				StringBuffer strBuf = new StringBuffer();
				strBuf.append("RecordStateEvent(").append(hashCode()).append("), ")
				      .append("eventCode.").append(this.eventCode);
				return strBuf.toString();
			}
		}
		/**
		 * Called once for each pushed event, on whichever thread produced it.
		 */
		public void onEvent(StateEvent stateEvent);
	};
	
	public Configuration getConfiguration();
	public IRSEncoder getRSVideoEncoder();
	public IRSEncoder getRSAudioEncoder();
	public IRSMediaMuxer getRSMediaMuxer();
	/**
	 * In RSRecordProviderImpl, start refuses to run unless this is set and reports itself valid.
	 */
	public void setConfiguration(Configuration Configuration);
	public void start();
	public void stop();
	public void release();	
	public void pause();
	public void resume();
	public int getState(); 
	public void setStateListener(OnStateListener onStateListener);

	/**
	 * Values compared against the video encoder's own capture type.
	 */
	public static final int TYPE_SURFACE_FLINGER = 1;
	public static final int TYPE_VIRTUAL_DISPLAY = 2;
	/**
	 * RSRecordProviderImpl returns 0 when no video encoder is set or it reports a type other than
	 * these two.
	 */
	public int getCaptureType();
	/**
	 * These setters must run before start; RSRecordProviderImpl's start worker needs a video
	 * encoder and a muxer, while the audio encoder may stay null.
	 */
	public void setVideoEncoder(IRSEncoder videoEncoder);
	public void setAudioEncoder(IRSEncoder audioEncoder);
	public void setRSMediaMuxer(IRSMediaMuxer mediaMuxer);
}
