/*
 * Defines how callers drive a recording service: read its state, start and stop recording, get its
 * options, and register listeners that receive state changes as event objects carrying an integer
 * code.
 */
package com.raltetix.media.recorder;

public interface IRecorderService {
	public int getRecordState();
	public void startRecord();
	public void stopRecord();
	public void registerRecordStateListener(OnRecordStateListener listener);
	public void unRegisterRecordStateListener(OnRecordStateListener listener);
	public IRecordOption getRecordOption();
	
	public interface OnRecordStateListener {
		public void onEvent(RecordStateEvent recordStateEvent);
		
		public interface IRecordEventCode {
			/**
			 * Codes in the 200s mark recording states, the 300s stopping, the 400s binding and
			 * permission errors, and 1000 a provider error.
			 */
			public static final int EVENT_RECORDING_STANDBY 		= 201;
			public static final int EVENT_RECORDING 		= 210;
			public static final int EVENT_RECORDING_STOP 	= 300;
			public static final int EVENT_RECORDING_STOPED 	= 301;
			public static final int EVENT_ERROR_BINDING = 400;
			public static final int EVENT_ERROR_PERMISSION = 401;
			public static final int EVENT_ERROR_PROVIDER = 1000;
		}
		
		public class RecordStateEvent {
			/**
			 * Defaults to 0, which matches none of the listed codes.
			 */
			public int eventCode = 0;
			
			public RecordStateEvent(int eventCode) {
				this.eventCode = eventCode;
			}
			
			public String toString() {
				StringBuffer result = new StringBuffer()
				.append(super.toString()).append(", ")
				.append("eventCode.").append(eventCode);
				
				return result.toString();
			}
		}
	}
}
