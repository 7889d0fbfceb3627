/*
 * Consumer loop that takes filled frames from a three-slot FrameBuffer, converts each through the
 * ImageProcessingWrapper and queues it with its timestamp into the codec. After that it returns
 * the slot to the free queue. Producers call pollFreeBuffer, fill the slot, then putFrameData. The
 * wrapper must be set before run receives a frame, since convert is called without a null check.
 * stop and the finally block of run share the LockObject handshake.
 */
package com.raltetix.android.media.encoder.task;

import android.util.Log;

import com.raltetix.android.media.codec.RSMediaCodec;
import com.raltetix.android.media.encoder.IRSEncoder;
import com.raltetix.android.media.encoder.overlay.ImageProcessingWrapper;
import com.raltetix.android.media.encoder.task.FrameBuffer.Struct;
import com.raltetix.util.LockObject;
import com.raltetix.util.rslog.MLog;

public class DequeueInputTask implements Runnable{

	private int sleepTime =	5;
	private FrameBuffer frameBuffer = null;
	private RSMediaCodec mediaCodec = null;
	private IRSEncoder encoder = null;
	private OnDequeueListener dequeueListener = null;
	private ImageProcessingWrapper imageProcessingWrapper = null;
	private volatile boolean isRunning = false;
	private LockObject lockObject = null;
	
	public DequeueInputTask(IRSEncoder mediaEncoder, RSMediaCodec mediaCodec, OnDequeueListener dequeueListener, int dataSize, int sleepTime) {
		this.encoder = mediaEncoder;
		this.mediaCodec = mediaCodec;
		this.dequeueListener = dequeueListener;
		this.sleepTime = sleepTime;
		// Three slots of dataSize bytes each are allocated once and reused for the life of the
		// task.
		frameBuffer = new FrameBuffer(dataSize, 3);
		lockObject = new LockObject();
	}
	
	public void setImageProcessiongWrapper(ImageProcessingWrapper imageProcessingWrapper){
		this.imageProcessingWrapper = imageProcessingWrapper;
	}
	
	/**
	 * Returns null when all three slots are queued or in use, so the caller must skip or retry
	 * that frame.
	 */
	public Struct pollFreeBuffer(){
		return frameBuffer.pollFreeBuffer();
	}
	
	/**
	 * With only three slots in existence, a slot taken from pollFreeBuffer always fits in the
	 * frame queue.
	 */
	public void putFrameData(Struct struct) throws InterruptedException{
		frameBuffer.putFrameData(struct);
	}
	
	public void stop(){
		// Acts only while run is active, so calling it twice or before run does nothing; the lock
		// object is dropped after use.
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
			boolean isEncoding = false;
			Struct struct = null;

			while (!Thread.currentThread().isInterrupted() && isRunning) {
				
				// The poll does not block: with an empty queue it sleeps sleepTime ms and
				// rechecks, so stop is seen within about one sleep.
				struct = frameBuffer.pollFrameData();
			
				if (struct == null) {
					Thread.sleep(sleepTime);
					continue;
				}
			
				// A rejected frame becomes an exception, caught below, which reports onError and
				// ends the loop.
				if (!mediaCodec.putEncodData(imageProcessingWrapper.convert(struct.data), struct.presentationTimeUs)) {
					throw new RuntimeException(String.format("putEncodData fail."));
				}

				// onStart fires once, after the first frame is accepted by the codec.
				if (!isEncoding) {
					isEncoding = true;
					if (dequeueListener != null) dequeueListener.onStart();
				}

				// The slot goes back only after convert has read its data, so a producer cannot
				// overwrite a frame still being processed.
				frameBuffer.offerFreeBuffer(struct);
			}
		}catch(InterruptedException e){
		}catch(Exception e){
			MLog.e(Log.getStackTraceString(e));
			if(dequeueListener != null){
				dequeueListener.onError();
			}
		}finally{
			// Runs on every exit, including interruption, which is caught silently without
			// onError.
			isRunning = false;
			
			if(lockObject != null){
				lockObject.notifyLock();
			}
			
			MLog.i("End of dequeueInputTask");
		}
	}
}
