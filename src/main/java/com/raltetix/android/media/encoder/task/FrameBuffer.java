/*
 * Fixed pool of reusable byte buffers that cycles between a free queue and a filled-frame queue,
 * each bounded to bufferCount. A producer polls a free slot, fills it and puts it. A consumer
 * polls it, uses it and offers it back. No slot is created after construction, so at most
 * bufferCount slots ever exist.
 */
package com.raltetix.android.media.encoder.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FrameBuffer {

	/**
	 * data keeps the length given at construction, and presentationTimeUs travels with the frame.
	 */
	public class Struct {
		public byte[] data = null;
		public long presentationTimeUs = 0L;
	}

	private int bufferCount = 3;
	private BlockingQueue<Struct> freeDataBlockingQueue = null;
	private BlockingQueue<Struct> frameDataBlockingQueue = null;

	public FrameBuffer(int dataSize, int bufferCount) {
		this.bufferCount = bufferCount;
		freeDataBlockingQueue = new ArrayBlockingQueue<FrameBuffer.Struct>(bufferCount);
		frameDataBlockingQueue = new ArrayBlockingQueue<FrameBuffer.Struct>(bufferCount);
		
		Struct struct = null;
		// Every slot starts in the free queue, and the frame queue starts empty.
		for(int i=0; i<bufferCount; i++){
			struct = new Struct();
			struct.data = new byte[dataSize];
			struct.presentationTimeUs = 0L;
			freeDataBlockingQueue.add(struct);
		}
	}
	
	/**
	 * Drops every slot from both queues; none are recreated, so pollFreeBuffer returns null
	 * afterwards.
	 */
	public void clear(){
		freeDataBlockingQueue.clear();
		frameDataBlockingQueue.clear();
	}

	/**
	 * Both queues become null, so any later call on this buffer throws NullPointerException.
	 */
	public void release(){
		clear();
		freeDataBlockingQueue = null;
		frameDataBlockingQueue = null;
	}
	
	public Struct pollFreeBuffer(){
		return freeDataBlockingQueue.poll();
	}

	public void offerFreeBuffer(Struct struct){
		// offer returns false on a full queue and the slot is then silently dropped.
		freeDataBlockingQueue.offer(struct);
	}
	
	public void putFrameData(Struct struct) throws InterruptedException{
		frameDataBlockingQueue.put(struct);
	}
	
	public Struct pollFrameData(){
		return frameDataBlockingQueue.poll();
	}
	
}
