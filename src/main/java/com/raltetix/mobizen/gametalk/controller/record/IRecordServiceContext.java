/*
 * Lets RecordReceiver close or restart recording through the context registered in RecordBinder.
 */
package com.raltetix.mobizen.gametalk.controller.record;

public interface IRecordServiceContext {
	void close();
	void recordReStart();
}
