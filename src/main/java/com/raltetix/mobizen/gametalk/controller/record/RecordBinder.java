/*
 * Process-wide holder for the current IRecordServiceContext. It is a single instance created on
 * first request; the record service registers on it and RecordReceiver reaches the service through
 * it. The context stays null until setRecordServiceContext is called, and RecordReceiver checks
 * for that.
 */
package com.raltetix.mobizen.gametalk.controller.record;

import android.os.Binder;

public class RecordBinder extends Binder {

	private static RecordBinder recordBinder = null;

	public static RecordBinder getInstance() {
		if (recordBinder == null) {
			recordBinder = new RecordBinder();
		}
		return recordBinder;
	}
	
	private IRecordServiceContext serviceContext = null;
	private RecordBinder() {
	}
	
	public void setRecordServiceContext(IRecordServiceContext serviceContext) {
		this.serviceContext = serviceContext;
	}
	
	public IRecordServiceContext getServiceContext() {
		return serviceContext;
	}
}
