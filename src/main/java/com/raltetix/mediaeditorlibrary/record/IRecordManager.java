/*
 * Contract for a re-encoding recorder: configure it with a source format, then start and close it;
 * getOutPath names the result file and the listener receives state messages.
 */
package com.raltetix.mediaeditorlibrary.record;

import com.raltetix.mediaeditorlibrary.record.util.MediaFormatData;

public interface IRecordManager {
	
	public static final int ENCODER_END = 1;
	
	public static final int ENCODER_STATUS = 2;
	
	public static final int TIMEOUT_USEC = 10000;
	
	public void start();
	
	public int config(MediaFormatData formatData);
	
	public void close() throws Exception;
	
	public String getOutPath();
	
	public void setRecordListener(OnRecordListener listener);

}
