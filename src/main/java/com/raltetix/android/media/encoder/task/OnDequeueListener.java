/*
 * Callbacks from the dequeue tasks: a startup gate, a first-success notice and a failure notice.
 */
package com.raltetix.android.media.encoder.task;

public interface OnDequeueListener {
	public boolean onPrepare();
	public void onStart();
	public void onError();
}
