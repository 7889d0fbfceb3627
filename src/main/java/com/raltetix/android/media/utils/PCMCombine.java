/*
 * Mixes 16-bit PCM from several producer tracks into one stream written to a single output
 * channel. Each track gets its own channel from createOnMediaWritableChannel, which raises
 * combineTrackCount. A track's inputData adds its buffer to the shared appendBuffers list and
 * blocks on the PCMCombine monitor until the last track of the round arrives; that track sums
 * every buffer into sendBuffer, forwards the mix and wakes the others. Ending tracks lower the
 * count, and at zero the end of stream is passed on. The output channel must therefore be set, and
 * all track channels created, before input starts.
 */
package com.raltetix.android.media.utils;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.raltetix.android.media.editor.OnPresentationListener;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PCMCombine {

	private short combineTrackCount = 0;
	private OnMediaWritableChannel onMediaWritableChannel;
	private List<AppendBuffer> appendBuffers = null;
	private ByteBuffer sendBuffer = null;
	private OnPresentationListener onPresentationTimeListener;
	private long savedPresentationTime = -1;

	public PCMCombine() {
		appendBuffers = new ArrayList<AppendBuffer>();
		// The shared mix buffer holds 64000 bytes in little-endian order, and each round mixes
		// into it in place.
		sendBuffer = ByteBuffer.allocate(64000);
		sendBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}


	public void setOnMediaWritableChannel(OnMediaWritableChannel mediaWritableChannel) {
		this.onMediaWritableChannel = mediaWritableChannel;
	}

	public synchronized OnMediaWritableChannel createOnMediaWritableChannel(float volume){
		return new OnMediaWritableChannelImpl(combineTrackCount++, volume);
	}

	public void setOnPresentationTimeListener(OnPresentationListener onPresentationTimeListener) {
		this.onPresentationTimeListener = onPresentationTimeListener;
	}

	class AppendBuffer {
		private ByteBuffer buffer = null;
		private MediaCodec.BufferInfo bufferInfo = null;
		private int index =0;
		private float volume = 1.f;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("index : ").append(index);
			sb.append(", volume : ").append(volume);
			sb.append(", BufferInfo : ").append(bufferInfo);
			sb.append(", buffer : ").append(buffer);
			return sb.toString();
		}
	}

	private class OnMediaWritableChannelImpl implements OnMediaWritableChannel {
		private volatile int index =0;
		private AppendBuffer appendBuffer = null;
		private MediaCodec.BufferInfo sendBufferInfo = null;

		@TargetApi(16)
		public OnMediaWritableChannelImpl(int index, float volume) {
			this.index = index;
			this.appendBuffer = new AppendBuffer();
			this.appendBuffer.index = index;
			this.appendBuffer.volume = volume;
			this.sendBufferInfo = new MediaCodec.BufferInfo();

			MLog.i("appendBuffer : " + appendBuffer);
		}

		@TargetApi(16)
		private void notifyPushAll() {
			byte []src = sendBuffer.array();
			// Mixing adds each track into the samples already in sendBuffer, so the whole
			// buffer is zeroed before each round.
			Arrays.fill(src, 0 , src.length, (byte)0);

			sendBuffer.clear();
			// 쌓인 트랙 버퍼를 모두 합친다
			Iterator<AppendBuffer> appendedBufferIterator =  appendBuffers.iterator();
			while(appendedBufferIterator.hasNext()) {
				AppendBuffer appendBuffer = appendedBufferIterator.next();

				appendBuffer.buffer.rewind();
				// Timing, size and flags come from track 0, or from the only pending track, and
				// that info is sent with the mix.
				if(appendBuffer.index == 0 || appendBuffers.size() == 1) {
					sendBufferInfo.presentationTimeUs = appendBuffer.bufferInfo.presentationTimeUs;
					sendBufferInfo.size = appendBuffer.bufferInfo.size;
					sendBufferInfo.offset = appendBuffer.bufferInfo.offset;
					sendBufferInfo.flags = appendBuffer.bufferInfo.flags;
				}

				while(appendBuffer.buffer.position() < appendBuffer.bufferInfo.size) {
					// mark and reset read the sample already mixed at this spot without moving the
					// position, so putShort then overwrites it in place.
					sendBuffer.mark();
					short soundData = sendBuffer.getShort();
					sendBuffer.reset();

					// Each track's sample is divided by 2 when there are up to three tracks, or by
					// the count minus one above that, before being added. With five tracks, a
					// sample of 800 contributes 200.
					soundData += (appendBuffer.buffer.getShort() / ((combineTrackCount > 3 ) ? (combineTrackCount - 1) : 2));

					sendBuffer.putShort(soundData);
				}
				// Rewinding lets the next track add in from the first sample again.
				sendBuffer.rewind();
			}
			sendBuffer.rewind();

			// 이전 Time 보다 크지 않으면 변경
			if(sendBufferInfo.presentationTimeUs <= savedPresentationTime) {
				// A time that does not move forward is pushed 23220 us past the last sent time.
				// For example, a previous time of 1000000 and an incoming 990000 become 1023220.
				sendBufferInfo.presentationTimeUs = savedPresentationTime + 23220;
			}

			if(onPresentationTimeListener != null ) {
				onPresentationTimeListener.onChangePresentationTime(sendBufferInfo.presentationTimeUs);
			}

			onMediaWritableChannel.inputData(1, sendBuffer, sendBufferInfo);

			appendBuffers.clear();
			savedPresentationTime = sendBufferInfo.presentationTimeUs;
		}

		private void appendBuffer(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
			appendBuffer.buffer = buffer;
			appendBuffer.bufferInfo = bufferInfo;
			appendBuffers.add(appendBuffer);
		}

		@Override
		public boolean inputData(int channelId, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
			synchronized (PCMCombine.this) {
				// The track that completes the round mixes and notifies. The others wait until
				// notifyPushAll clears the list, which the contains check detects, so a wakeup
				// that comes before the clear keeps the track waiting.
				if(appendBuffers.size() == (combineTrackCount - 1)){
					appendBuffer(buffer, bufferInfo);
					notifyPushAll();
					PCMCombine.this.notifyAll();
				} else {
					appendBuffer(buffer, bufferInfo);
					while (appendBuffers.contains(appendBuffer)) {
						try {
							PCMCombine.this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return true;
		}

		@Override
		public void onChangeOutputFormat(MediaFormat outputFormat) {
			MLog.i("combineTrackCount("+ combineTrackCount +"), outputFormat("+ index +") : " + outputFormat);
		}

		@Override
		public void signalEndOfInputStream() {
			synchronized (PCMCombine.this) {
				combineTrackCount--;
				MLog.i("signalEndOfInputStream("+ index +") : " + combineTrackCount + ", appendBuffer.size(" + appendBuffers.size() + ")");
				// After this track ends, if every remaining track is already waiting, the round is
				// mixed without it. For example, with three tracks and two buffered, the count
				// drops to 2, which equals the list size.
				if(combineTrackCount != 0 && combineTrackCount == appendBuffers.size()) {
					notifyPushAll();
					PCMCombine.this.notifyAll();
					MLog.d("notifyAll("+ index +") EOS");
				}
				if(combineTrackCount == 0){
					onMediaWritableChannel.signalEndOfInputStream();
				}
			}
		}
	}
}
