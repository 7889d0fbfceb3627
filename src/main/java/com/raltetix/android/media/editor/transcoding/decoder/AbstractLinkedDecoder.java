/*
 * Plays a list of readable channels back to back into one downstream writable channel. It creates
 * one decoder per channel and runs them in order on the calling thread. initialized must come
 * after the writable and readable channels are set: it places the base channel first and wraps
 * each decoder so its output timestamps are shifted by a shared offset. run advances that offset
 * by each clip's duration, waits out any gap, reports failures to observers as the exception, and
 * releases everything at the end. The stop and cancel flags are shared with the inner writable
 * channels, which decide when downstream sees end-of-stream.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Observable;

@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class AbstractLinkedDecoder extends Observable implements IDecoder {

	/**
	 * Microseconds added to every outgoing timestamp. At each end-of-stream it grows by that
	 * decoder's last timestamp, and run tops it up to the summed clip durations.
	 */
	protected long presentationTimeOffset = 0;
	protected OnMediaWritableChannel onMediaWritableChannel;
	protected OnMediaReadableChannel baseMediaReadableChannel = null;
	/**
	 * The decoder now running, guarded by this object's lock, so stop and cancel from another
	 * thread reach it.
	 */
	protected DecoderWrapper currentDecoder = null;
	protected ArrayList<DecoderWrapper> decoders = null;
	protected ArrayList<OnMediaReadableChannel> mediaReadableChannels = null;
	/**
	 * Counts end-of-stream signals from the wrapped decoders; it is compared with decoders.size()
	 * so the final signal is forwarded once all have ended.
	 */
	protected int endOfSignalCount = 0;
	protected boolean isCanceled = false;
	protected boolean isStop = false;

	public AbstractLinkedDecoder() {
		mediaReadableChannels = new ArrayList<OnMediaReadableChannel>();
		decoders = new ArrayList<DecoderWrapper>();
	}


	protected OnMediaWritableChannel getOnMediaWritableChannel() {
		return onMediaWritableChannel;
	}


	@Override
	public void run() {
		try{
			long currentPresentationTime = 0;
			for ( DecoderWrapper decoder : decoders) {
				// A decoder that fails to initialize aborts the chain with an IOException, which
				// reaches observers.
				if(decoder.initialized()){
					synchronized (this) {
						currentDecoder = decoder;
					}
					// Here cancellation is checked only between decoders; a decoder that is
					// already running is cancelled through currentDecoder.
					if(isCanceled){
						throw new CancelException("canceled abstractLinkedDecoder");
					}
					// Blocks until this decoder has drained its clip; its end-of-stream has
					// already updated presentationTimeOffset when it returns.
					decoder.run();
					if(!isStop){
						int diff;
						synchronized (this) {
							currentPresentationTime += decoder.getDurationUs();
							// E.g. after a 3,000,000 µs clip whose last buffer was stamped
							// 2,950,000 µs, the offset is 2,950,000 and diff is 50,000.
							diff = (int)(currentPresentationTime - presentationTimeOffset);
							if(isStop || isCanceled) {
								break;
							}
						}
						// wait out the gap between the summed clip durations and the written presentation time
						if(diff > 1000){
							presentationTimeOffset += diff;
							// Continuing that example, the offset catches up to 3,000,000 and the
							// thread sleeps 50 ms; gaps of 1 ms or less are ignored.
							Thread.sleep(diff/1000);
						}
					}
				}else{
					throw new IOException("decoder initialized fail");
				}
				// Each decoder is released as soon as it finishes; release() in the finally block
				// goes over all of them again and clears the list.
				decoder.release();
				if(isStop)
					break;
			}
		}catch (Exception e) {
			// Exceptions, including CancelException, are handed to observers instead of leaving
			// run.
			setChanged();
			notifyObservers(e);
		}finally{
			release();
		}
		MLog.d("LinkedDecoder done.");
	}

	@Override
	public void setOnMediaWritableChannel(OnMediaWritableChannel onMediaWritableChannel) {
		this.onMediaWritableChannel = onMediaWritableChannel;
	}

	@Override
	public void setOnMediaReadableChannel(OnMediaReadableChannel onMediaReadableChannel) {
		this.baseMediaReadableChannel = onMediaReadableChannel;
	}

	public void addOnMediaReadableChannel(OnMediaReadableChannel onMediaReadableChannel){
		mediaReadableChannels.add(onMediaReadableChannel);
	}

	/**
	 * Subclasses build the concrete decoder for one readable channel; initialized turns the
	 * checked exceptions into IOException.
	 */
	protected abstract IDecoder creteDecoder(OnMediaReadableChannel onMediaReadableChannel)  throws IllegalAccessException, InstantiationException, IOException, InitializedException;

	@Override
	public boolean initialized() throws IOException {
		MLog.v("initialized");
		// Flags, counter and offset are reset at the start of each initialization.
		isStop = false;
		isCanceled = false;
		endOfSignalCount = 0;
		presentationTimeOffset = 0;
		if(baseMediaReadableChannel != null){
			// The base channel is inserted at index 0, so it always plays first.
			mediaReadableChannels.add(0, baseMediaReadableChannel);
		}

		try{
			IDecoder decoder ;
			DecoderWrapper decoderWrapper;

			for (OnMediaReadableChannel onMediaReadableChannel : mediaReadableChannels) {
				decoder = creteDecoder(onMediaReadableChannel);
				decoderWrapper = new DecoderWrapper(decoder);
				// Each decoder gets its own inner channel, but all of them share this object's
				// offset and counter and forward to the writable channel set before this call.
				decoderWrapper.setOnMediaWritableChannel(new OnMediaWritableChannelImpl(getOnMediaWritableChannel()));
				decoderWrapper.setOnMediaReadableChannel(onMediaReadableChannel);
				decoders.add(decoderWrapper);
			}

		}catch(InitializedException e){
			MLog.e(Log.getStackTraceString(e));
			throw new IOException("InitializedException");
		}catch(IllegalAccessException e){
			MLog.e(Log.getStackTraceString(e));
			throw new IOException("IllegalAccessException");
		}catch(InstantiationException e){
			MLog.e(Log.getStackTraceString(e));
			throw new IOException("InstantiationException");
		}

		return true;
	}

	@Override
	public synchronized void release() {
		if(decoders != null){
			for ( IDecoder decoder : decoders) {
				decoder.release();
			}
			decoders.clear();
		}
		if(mediaReadableChannels != null){
			mediaReadableChannels.clear();
		}
		endOfSignalCount = 0;
	}


	@Override
	public void stop() {
		// run checks this flag after the current decoder returns and then leaves the loop.
		isStop = true;
		synchronized (this) {
			if(currentDecoder != null){
				currentDecoder.stop();
			}
		}
	}


	@Override
	public void cancel() {
		// The flag makes run throw CancelException before the next decoder starts, and it makes
		// the inner channel forward end-of-stream at once.
		isCanceled = true;
		synchronized (this) {
			if(currentDecoder != null){
				currentDecoder.cancel();
			}
		}
	}



	/**
	 * Shifts each buffer's timestamp by the shared offset. It forwards end-of-stream once every
	 * decoder has signalled, or when a stop or cancel ends the chain early.
	 */
	protected class OnMediaWritableChannelImpl implements OnMediaWritableChannel{
		private OnMediaWritableChannel onMediaWritableChannel = null;
		/**
		 * Last timestamp seen from this decoder, before the offset is added.
		 */
		long presentationTime = 0;
		public OnMediaWritableChannelImpl(OnMediaWritableChannel onMediaWritableChannel) {
			this.onMediaWritableChannel = onMediaWritableChannel;
		}
		@Override
		public boolean inputData(int channelID, ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
			presentationTime = bufferInfo.presentationTimeUs;
			// E.g. with an offset of 5,000,000 µs, a buffer at 20,000 µs goes out at 5,020,000 µs.
			bufferInfo.presentationTimeUs = presentationTimeOffset + presentationTime;
			return onMediaWritableChannel.inputData(channelID, outputBuffer, bufferInfo);
		}

		@Override
		public void onChangeOutputFormat(MediaFormat outputFormat) {
			onMediaWritableChannel.onChangeOutputFormat(outputFormat);
		}

		@Override
		public void signalEndOfInputStream() {

			// Adding this decoder's last raw timestamp moves the offset to where its output ended,
			// so the next decoder continues from there.
			presentationTimeOffset += presentationTime;
			endOfSignalCount++;
			MLog.v("endOfSignalCount(" + this.hashCode()+") : "+ endOfSignalCount + ", decoders : " + decoders.size() + ", presentationTimeOffset : " + presentationTimeOffset);
			// Downstream sees end-of-stream when the count equals the number of decoders, or when
			// a stop or cancel ends the chain before the remaining decoders run.
			if(endOfSignalCount == decoders.size() || isStop || isCanceled){
				onMediaWritableChannel.signalEndOfInputStream();
				MLog.i("LinkedDecoder signalEndOfInputStream. : " + onMediaWritableChannel);
			}
		}
	}



	/**
	 * Keeps the channels it was given, so initialized can apply them to the wrapped decoder and
	 * run can read the clip duration.
	 */
	class DecoderWrapper implements IDecoder{

		OnMediaReadableChannel onMediaReadableChannel = null;
		OnMediaWritableChannel onMediaWritableChannel = null;
		IDecoder decoder = null;
		boolean isStop = false;
		DecoderWrapper(IDecoder decoder) {
			this.decoder = decoder;
		}
		@Override
		public boolean initialized() throws IOException {
			isStop = false;
			// Both channels are reapplied just before the wrapped decoder initializes.
			decoder.setOnMediaWritableChannel(onMediaWritableChannel);
			decoder.setOnMediaReadableChannel(onMediaReadableChannel);
			return decoder.initialized();
		}
		@Override
		public void release() {
			decoder.release();
		}
		@Override
		public void setOnMediaReadableChannel(OnMediaReadableChannel onMediaReadableChannel) {
			this.onMediaReadableChannel = onMediaReadableChannel;
			decoder.setOnMediaReadableChannel(onMediaReadableChannel);
		}
		@Override
		public void setOnMediaWritableChannel(OnMediaWritableChannel onMediaWritableChannel) {
			this.onMediaWritableChannel = onMediaWritableChannel;
			decoder.setOnMediaWritableChannel(onMediaWritableChannel);
		}
		@Override
		public void stop() {
			isStop = true;
			decoder.stop();
		}
		@Override
		public long seekTo(long currentSeekTime) {
			// Seeking goes to the readable channel, not to the wrapped decoder.
			return this.onMediaReadableChannel.seekTo(currentSeekTime);
		}
		@Override
		public void cancel() {
			decoder.cancel();

		}

		@Override
		public void run() {
			decoder.run();
		}

		public long getDurationUs(){
			// run adds this value to its running presentation time.
			return this.onMediaReadableChannel.getDurationUs();
		}

		public long getPureDurationUs(){
			return this.onMediaReadableChannel.getPureDurationUs();
		}
	}
}
