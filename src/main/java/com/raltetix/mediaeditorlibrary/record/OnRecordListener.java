/*
 * Callback for recorder state codes, carrying either an output file path or a frame count.
 */
package com.raltetix.mediaeditorlibrary.record;

public interface OnRecordListener {

	public static final int STOP_SUCCESS = 100;
	public static final int REENCODER_STATE = 99;


	public void onState(int stateCode, String filePath);
	public void onSate(int stateCode, int frameCount);

}
