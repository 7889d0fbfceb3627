/*
 * Drains encoded output by calling the codec's dequeueOutputBuffer repeatedly, pausing sleepTime
 * ms between calls. The loop ends when that call returns false, when stop is called or when the
 * thread is interrupted. The listener's onPrepare must succeed before draining starts, onStart
 * fires after the first successful dequeue, and onError fires on any exception.
 */
package com.raltetix.android.media.encoder.task;

import android.util.Log;

import com.raltetix.android.media.codec.RSMediaCodec;
import com.raltetix.util.LockObject;
import com.raltetix.util.rslog.MLog;

public class DequeueOutputTask implements Runnable{

	private RSMediaCodec mediaCodec = null;
	private OnDequeueListener dequeueListener = null;
	private int sleepTime =	5;
	private volatile boolean isRunning = false;
	private LockObject lockObject = null;
	/**
	 * Passed unchanged to each dequeueOutputBuffer call; the three-argument constructor uses
	 * false.
	 */
	private boolean isRender = false;
	
	public DequeueOutputTask(RSMediaCodec mediaCodec, OnDequeueListener dequeueListener, int sleepTime, boolean isRender) {
		this.isRender = isRender;
		this.mediaCodec = mediaCodec;
		this.sleepTime = sleepTime;
		this.dequeueListener = dequeueListener;
		lockObject = new LockObject();
	}
	
	public DequeueOutputTask(RSMediaCodec mediaCodec, OnDequeueListener dequeueListener, int sleepTime) {
		this(mediaCodec, dequeueListener, sleepTime, false);
	}
	
	public void stop(){
		if(isRunning){
			isRunning = false;
			if(lockObject != null){
				lockObject.lock();
				lockObject = null;
			}
		}
	}
	
	@Override
	public void run() {
		try{
			isRunning = true;
			boolean isSuccessDequeue = false;
			
			// A false onPrepare aborts before any dequeue and goes through the catch, so onError
			// is reported.
			if(dequeueListener != null && !dequeueListener.onPrepare()) throw new RuntimeException("dequeueListener prepare fail.");
			
			// A false return from dequeueOutputBuffer ends the loop normally, without onError.
			while(!Thread.currentThread().isInterrupted() && isRunning && mediaCodec.dequeueOutputBuffer(isRender)){
				
				if(!isSuccessDequeue){
					isSuccessDequeue = true;
					if(dequeueListener != null) dequeueListener.onStart();
				}
				
				// An interrupt during this sleep lands in the generic catch, so here an interrupt
				// is reported through onError.
				Thread.sleep(sleepTime);
			}
		}catch(Exception e){
			MLog.e(Log.getStackTraceString(e));
			// The lock is notified here and again in finally if lockObject is still set.
			isRunning = false;
			if(lockObject != null){
				lockObject.notifyLock();
			}
			
			if(dequeueListener != null){
				dequeueListener.onError();
			}
		}finally{
			isRunning = false;
			
			if(lockObject != null){
				lockObject.notifyLock();
			}
			
			MLog.i("End of dequeueOutputTask");
		}
	}
}
