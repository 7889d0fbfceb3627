/*
 * Replays one track's recorded frames into a muxer listener, starting at the seek point and
 * continuing through every later file in the list. After each file it notifies its observers,
 * which Muxing uses to advance progress. Any exception ends the run and is only logged.
 */
package com.raltetix.android.media.muxer.latest;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.util.Log;

import com.raltetix.android.media.encoder.OnMediaEncodingListener;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Observable;

@TargetApi(16)
public class SourceReader extends Observable implements Runnable {
	private OnMediaEncodingListener encodingListener;
	private ArrayList<SourceInfo> sourceInfoArrayList = null;
	/**
	 * Must not be null: run() reads its index and position before anything else.
	 */
	private SeekInfo seekInfo = null;
	private int frameCapacity = 0;

	public SourceReader(OnMediaEncodingListener encodingListener,
			ArrayList<SourceInfo> sourceInfoArrayList, SeekInfo seekInfo,
			int frameCapacity) {

		this.encodingListener = encodingListener;
		this.sourceInfoArrayList = sourceInfoArrayList;
		this.seekInfo = seekInfo;
		this.frameCapacity = frameCapacity;
	}

	@Override
	public void run() {
		try {
			// offset, size, presentationTimeUs, flags 헤더
			ByteBuffer bufferInfoBuffer = ByteBuffer.allocate((Integer.SIZE / 8)
					+ (Integer.SIZE / 8) + (Long.SIZE / 8) + (Integer.SIZE / 8));
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			ByteBuffer dataBuffer = ByteBuffer.allocate(frameCapacity);

			boolean isSeek = false;

			// seek 위치의 파일부터 읽는다.
			for (int i = seekInfo.getIndex(); i < sourceInfoArrayList.size(); i++) {
				SourceInfo sourceInfo = sourceInfoArrayList.get(i);
				MLog.i("will be merged " + sourceInfo.getSourceFile());
				FileInputStream in = new FileInputStream(new File(
						sourceInfo.getSourceFile()));
				try {
				FileChannel fileChannel = in.getChannel();

				// first index 만 위치찾는다.
				if (!isSeek) {
					isSeek = true;
					fileChannel.position(seekInfo.getPosition());
				}

				while (fileChannel.position() < fileChannel.size()) {
					((Buffer) bufferInfoBuffer).clear();
					fileChannel.read(bufferInfoBuffer);
					((Buffer) bufferInfoBuffer).flip();
					bufferInfo.offset = bufferInfoBuffer.getInt();
					bufferInfo.size = bufferInfoBuffer.getInt();
					bufferInfo.presentationTimeUs = bufferInfoBuffer.getLong();
					bufferInfo.flags = bufferInfoBuffer.getInt();

					((Buffer) dataBuffer).limit(bufferInfo.offset + bufferInfo.size);
					((Buffer) dataBuffer).position(bufferInfo.offset);
					fileChannel.read(dataBuffer);
					// A refused frame ends only the current file; the loop still notifies and
					// moves on to the next file.
					if (encodingListener.onDequeueEvent(dataBuffer, bufferInfo) == false) {
						MLog.e("encodingListener");
						break;
					}
				}

				// notifyObservers does nothing unless setChanged was called, and this fires once
				// per file, even a partly read one, matching the per-file progress count.
				setChanged();
				notifyObservers();

				fileChannel.close();
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			// Exceptions stop the reader but not the caller; Muxing's join still returns normally.
			MLog.e(Log.getStackTraceString(e));
		}
	}
}
