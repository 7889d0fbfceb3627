/*
 * Mixes several audio sources, each placed at a start time on one timeline, into a single PCM
 * output. A silent dummy decoder feeds a PCMCombine across the whole duration.
 * PresentationTimeListenerImpl is registered on the combiner, and each time a reported time
 * reaches the next start time it hands that group of channels to an observer. The observer builds
 * an audio decoder for each channel in the group, at that channel's volume, and starts it through
 * DecoderExecutors. Channels must be added and the output channel set before initialized(), and
 * run() must come after; failures are passed to this object's observers with the exception as
 * data.
 */
package com.raltetix.android.media.editor.transcoding.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.OnPresentationListener;
import com.raltetix.android.media.editor.PresentationTimeUs;
import com.raltetix.android.media.editor.clips.Volume;
import com.raltetix.android.media.editor.extractor.MediaFileExtractor;
import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.editor.transcoding.TranscodingAudio;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.android.media.utils.PCMCombine;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class CombineAudioDecoder extends Observable implements IDecoder {

	/**
	 * Keyed by timeline start time in microseconds; channels sharing a start time share one list.
	 * The map keeps insertion order, so sorted copies are made wherever order matters.
	 */
	private LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>> linkedReadableChannelMap 		= null;
	private OnMediaWritableChannel 						   			   onMediaWritableChannel		= null;
	/**
	 * Zero or negative means the duration is computed from the channels in initialized().
	 */
	private long 														durationUs					= 0;
	
	private PCMCombine 					     						combineAudioData 			= null;
	/**
	 * Silent source that paces the combiner from 0 to durationUs.
	 */
	private DummyDecoder 	   											dummyDecoder		   		= null;
	
	private PresentationTimeListenerImpl								presentationTimeListener	= null;
	
	/**
	 * Both flags are set before taking the monitor, and the observer checks them before starting
	 * any decoder.
	 */
	private boolean	isStop		= false;
	private boolean isCanceled  = false;
	
	private DecoderExecutors decoderExecutors = null;
	public CombineAudioDecoder(long durationUs) {
		this.durationUs = durationUs;
		linkedReadableChannelMap = new LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>>();
		decoderExecutors = new DecoderExecutors();
	}
	/**
	 * Call this before initialized(): the listener takes its sorted snapshot of start times when
	 * it is built. A repeated start time appends to the existing list instead of replacing it.
	 */
	public void addOnMediaReadableChannel(long presentationTimeUs, OnMediaReadableChannel mediaReadableChannel) {
		
		ArrayList<OnMediaReadableChannel> presentationTimeReadableChannelList = linkedReadableChannelMap.get(presentationTimeUs);
		
		if(presentationTimeReadableChannelList == null) {
			presentationTimeReadableChannelList = new ArrayList<OnMediaReadableChannel>();
			linkedReadableChannelMap.put(presentationTimeUs, presentationTimeReadableChannelList);
		}
		
		presentationTimeReadableChannelList.add(mediaReadableChannel);

	}

	@Override
	public boolean initialized() throws IOException {
		MLog.i("durationUs : " + durationUs);
		// For example, channels at 0 with 5_000_000 µs and at 3_000_000 with 4_000_000 µs give
		// 7_000_000.
		if(durationUs <= 0) {
			durationUs =  computeDurationUs();
		}
		
		combineAudioData 			= new PCMCombine();

		IPresentationTime iPresentationTime = new PresentationTimeUs();
		iPresentationTime.setStart(0);
		iPresentationTime.setEnd(durationUs);
		
		// The dummy extractor spans 0..durationUs, and its decoder writes into a combiner input at
		// volume 0.0.
		DummyExtractor dummyExtractor = new DummyExtractor();
		dummyExtractor.initialized(iPresentationTime);
		dummyDecoder = new DummyDecoder();
		dummyDecoder.setOnMediaReadableChannel(dummyExtractor);
		dummyDecoder.setOnMediaWritableChannel(combineAudioData.createOnMediaWritableChannel(0.0f));	
		// Hands on the downstream channel stored by setOnMediaWritableChannel, so that setter must
		// be called first or null is passed here.
		combineAudioData.setOnMediaWritableChannel(onMediaWritableChannel);
		
		presentationTimeListener = new PresentationTimeListenerImpl(linkedReadableChannelMap);
		presentationTimeListener.addObserver(new Observer() {

			
			@SuppressWarnings("unchecked")
			@Override
			public void update(Observable observable, Object data) {			
				// Uses the same monitor as stop(), cancel() and DecoderExecutors, so decoders are
				// not started while those fan out.
				synchronized (CombineAudioDecoder.this) {
					ArrayList<OnMediaReadableChannel> readableChanelList = (ArrayList<OnMediaReadableChannel>) data;
					try {
						
						// A stop returns quietly, while a cancel throws so that it is reported to
						// observers below.
						if(isStop) {
							return;
						}
						if(isCanceled) {
							throw new CancelException("canceled");
						}
						
						for(OnMediaReadableChannel onMediaReadableChannel : readableChanelList) {	
							// Each channel gets its own decoder and its own combiner input,
							// weighted by that channel's volume.
							AudioDecoderBuilder  audioDecoderBuilder = new AudioDecoderBuilder();
							audioDecoderBuilder.addOnMediaReadableChannel(onMediaReadableChannel);
							audioDecoderBuilder.setOnMediaWritableChannel(combineAudioData.createOnMediaWritableChannel(onMediaReadableChannel.getVolume()));
							IDecoder audioDecoder = audioDecoderBuilder.build();
							
							if(!audioDecoder.initialized()) {
								throw new InitializedException("audioDecoder initialized fail.");
							}

							decoderExecutors.execute(audioDecoder);
						}
					} catch(Exception e) {
						MLog.e(Log.getStackTraceString(e));
						// Any failure while starting a group goes to this decoder's observers and
						// does not reach the combiner thread.
						setChanged();
						notifyObservers(e);
					}
				}
			}
		});
		
		combineAudioData.setOnPresentationTimeListener(presentationTimeListener);
		
		return true;
	}
	
	/**
	 * Returns the latest end time (start plus duration) over all channels, or 0 when none were
	 * added.
	 */
	private long computeDurationUs() {
		
		long computeDurtaion = 0;
		LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>> sortedReadableChannelMap = getSortedReadableMap(linkedReadableChannelMap);
		Iterator<Long> presentationKeyIterator = sortedReadableChannelMap.keySet().iterator();
		
		while(presentationKeyIterator.hasNext()) {
			long presentationTimeUs = presentationKeyIterator.next();
			ArrayList<OnMediaReadableChannel> list = sortedReadableChannelMap.get(presentationTimeUs);
			for(OnMediaReadableChannel onMediaReadableChannel : list) {
				long durationUs = onMediaReadableChannel.getDurationUs();
				if(presentationTimeUs + durationUs > computeDurtaion) {
					computeDurtaion = presentationTimeUs + durationUs;
				}
			}
		}
		
		MLog.i("computeDurtaion : " + computeDurtaion);
		
		return computeDurtaion;
	}

	@Override
	public void release() {
		MLog.d("release");
		if(dummyDecoder != null) {
			// Stops the dummy decoder first, then stops the channel decoders, and drops the
			// listener's observers so no further groups are started.
			dummyDecoder.stop();
			dummyDecoder.release();
		}
		
		if(decoderExecutors != null) {
			decoderExecutors.stop();
		}
		
		if(presentationTimeListener != null) {
			presentationTimeListener.deleteObservers();
			presentationTimeListener = null;
		}
	}

	@Override
	public void setOnMediaReadableChannel(
			OnMediaReadableChannel onMediaReadableChannel) {
		// Inputs are added only through addOnMediaReadableChannel, each with its own start time.
		throw new UnsupportedOperationException("setOnMediaReadableChannel not supported");
	}

	@Override
	public void setOnMediaWritableChannel(
			OnMediaWritableChannel onMediaWritableChannel) {
		this.onMediaWritableChannel = onMediaWritableChannel;
	}

	@Override
	public void stop() {
		MLog.i("stop");
		// Set before waiting for the monitor, so any later observer callback returns without
		// starting decoders.
		isStop = true;
		
		synchronized (this) {
			decoderExecutors.stop();
			if(dummyDecoder != null) {
				dummyDecoder.stop();
			}
		}
	}

	@Override
	public long seekTo(long seekPositionTimeUs) {
		long seekPositionUs = 0L;
		MLog.v("combineAudioDecoder seekTo : " + seekPositionTimeUs + ", dummyDecoder : " + dummyDecoder);
		if(dummyDecoder != null) {
			if(decoderExecutors != null) {
				// Releases each decoder in the list but does not clear it, so later stop/cancel
				// calls still reach these decoders.
				decoderExecutors.release();
			}
			
			// The result is aligned down to the dummy step, e.g. 50_000 becomes 46_440; channels
			// are positioned from this value, not the requested one.
			seekPositionUs =  dummyDecoder.seekTo(seekPositionTimeUs);
			if(presentationTimeListener != null) {
				presentationTimeListener.seekTo(seekPositionUs);
			}
		

		}

		return seekPositionUs;
	}

	@Override
	public void cancel() {
		isCanceled = true;
		
		synchronized (this) {
			decoderExecutors.cancel();
			if(dummyDecoder != null) {
				dummyDecoder.cancel();
			}
		}
	}
	
	@Override
	public void run() {
		try {

			MLog.v("combine start");
			onMediaWritableChannel.onChangeOutputFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
			
			Thread decoderThread = new Thread(dummyDecoder, "dummyDecoder");
			decoderThread.start();
			// Waiting for the dummy decoder first means all start times have had their chance to
			// fire before the channel decoders are stopped.
			decoderThread.join();
			if(decoderExecutors != null) {
				// Stopping before joining lets decoders that are still running end, so the join
				// can return.
				decoderExecutors.stop();
				decoderExecutors.join();
			}
			MLog.v("combine done.");
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			setChanged();
			notifyObservers(e);
		}
	}

	/**
	 * Copies the entries, sorted ascending by start time, into a new LinkedHashMap whose iteration
	 * follows that order. The input map is left unchanged, and the value lists are the same
	 * objects, not copies.
	 */
	private LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>> getSortedReadableMap(LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>> linkedReadableChannelMap) {

		List<Map.Entry<Long, ArrayList<OnMediaReadableChannel>>> entryList = new ArrayList<Map.Entry<Long, ArrayList<OnMediaReadableChannel>>>(linkedReadableChannelMap.entrySet());
		Collections.sort(entryList, new Comparator<Map.Entry<Long, ArrayList<OnMediaReadableChannel>>>() {
			
			@Override
			public int compare(Map.Entry<Long, ArrayList<OnMediaReadableChannel>> source1,
					Map.Entry<Long, ArrayList<OnMediaReadableChannel>> source2) {
				return source1.getKey().compareTo(source2.getKey());
			}
		});
		
		LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>> sortedReadableChannelMap = new LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>>();
		for(Map.Entry<Long, ArrayList<OnMediaReadableChannel>> entry : entryList) {
			sortedReadableChannelMap.put(entry.getKey(), entry.getValue());
		}
		
		return sortedReadableChannelMap;
	}
	
	/**
	 * Silent source: reports SAMPLE_SIZE bytes per sample and steps the timestamp by
	 * SAMPLE_TIME_OFFSET, but writes nothing into the buffer it is given.
	 */
	class DummyExtractor implements OnMediaReadableChannel {
		private final int SAMPLE_TIME_OFFSET  	= 23220;
		private final int SAMPLE_SIZE		    = 2048;
		
		private IPresentationTime presentationTime					= null;
		private long		      currentSampleTimeUs				= 0L;
		private Volume   		  volume						 	= null;
		
		DummyExtractor() {
			
		}
		
		/**
		 * Must run before any other method, since getDurationUs() reads presentationTime.
		 */
		public void initialized(IPresentationTime presentationTime) {
			this.presentationTime = presentationTime;
			volume = new Volume();
			volume.setVolume(0);
		}
		
		@Override
		public long getSampleTimeUs() {
			return currentSampleTimeUs;
		}
		
		@Override
		public long pureSampleTimeUs() {
			return getSampleTimeUs();
		}

		@Override
		public MediaFormat getMediaFormat() {
			return TranscodingAudio.AudioOutputFormat.getMediaFormat();
		}

		@Override
		public int readSampleData(ByteBuffer dstBuffer, int offset) {

			if(!hasSamples()) {
				return -1;
			}

			// The time advances after the read, so getSampleTimeUs() read just before this call
			// gives the current sample's time.
			dstBuffer.rewind();
			nextSamples();

			return SAMPLE_SIZE;
		}

		@Override
		public int getChanneID() {
			// audio
			return 1;
		}

		@Override
		public long getDurationUs() {
			return presentationTime.getEnd() - presentationTime.getStart();
		}
		
		@Override
		public int getSampleFlags() {
			return 0;
		}

		@Override
		public boolean hasSamples() {
			// The bound is inclusive: with a duration of 50_000, samples at 0, 23_220 and 46_440
			// are produced, then 69_660 ends the stream.
			return getDurationUs() >= currentSampleTimeUs;
		}

		@Override
		public boolean nextSamples() {
			currentSampleTimeUs += SAMPLE_TIME_OFFSET;
			return hasSamples();
		}

		@Override
		public void reset() {
			currentSampleTimeUs = 0;

		}

		@Override
		public float getVolume() {
			return 0.0f;
		}
		
		@Override
		public Volume getVolumeClass() {
			return volume;
		}

		@Override
		public IPresentationTime cloneSourcePresentationTimeUs() {
			PresentationTimeUs presentationTimeUs = new PresentationTimeUs();
			presentationTimeUs.setEnd(presentationTime.getEnd());
			presentationTimeUs.setStart(presentationTime.getStart());
			return presentationTimeUs;
		}

		@Override
		public long getPureDurationUs() {
			return getDurationUs();
		}

		@Override
		public long seekTo(long seekPositionTimeUs) {
			// align down to a whole sample step
			currentSampleTimeUs = seekPositionTimeUs / SAMPLE_TIME_OFFSET * SAMPLE_TIME_OFFSET;
			
			// Integer division truncates, e.g. 50_000 / 23_220 = 2, giving 46_440.
			return currentSampleTimeUs;
		}
	}

	/**
	 * Copies samples from its readable channel to its writable channel until the source ends, a
	 * read returns nothing, or it is stopped or canceled.
	 */
	class DummyDecoder extends Observable implements IDecoder {
		private OnMediaReadableChannel  onMediaReadableChannel	       = null;
		private OnMediaWritableChannel 					  onMediaWritableChannel 	   = null;
		
		private boolean isStop = false;;
		private boolean isCanceled = false;
		
		@Override
		public boolean initialized() throws IOException {
			isStop = false;
			isCanceled = false;
			return true;
		}

		@Override
		public void release() {
			// Only sets the stop flag; the run loop ends at its next check.
			isStop  = true;
		}

		@Override
		public void setOnMediaReadableChannel(
				OnMediaReadableChannel onMediaReadableChannel) {
			this.onMediaReadableChannel = onMediaReadableChannel;
		}

		@Override
		public void setOnMediaWritableChannel(
				OnMediaWritableChannel onMediaWritableChannel) {
			this.onMediaWritableChannel = onMediaWritableChannel;
		}

		@Override
		public void stop() {
			MLog.i("stop");
			isStop = true;
		}

		@Override
		public long seekTo(long seekPositionTimeUs) {
			return onMediaReadableChannel.seekTo(seekPositionTimeUs);
		}

		@Override
		public void cancel() {
			isCanceled = true;
		}

		@TargetApi(16)
		@Override
		public void run() {
			try {
				MLog.i("run dummy decoder");
	            // Its size matches SAMPLE_SIZE, and ByteBuffer.allocate zero-fills, so the
	            // combiner receives zero bytes.
	            ByteBuffer inputBuffer   	 = ByteBuffer.allocate(2048);
	            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

				onMediaWritableChannel.onChangeOutputFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
	            while(onMediaReadableChannel.hasSamples() ) {
	            	if(isStop) {
	            		break;
	            	} else if(isCanceled) {
	            		throw new CancelException("canceled");
	            	}
	            	
	            	// Read before readSampleData, because that call advances the time.
	            	long durationTime = onMediaReadableChannel.getSampleTimeUs();
					int  trackIndex   = onMediaReadableChannel.getChanneID();
	            	int readSize 	 = onMediaReadableChannel.readSampleData(inputBuffer, 0);
	            	
	            	bufferInfo.presentationTimeUs = durationTime;
					bufferInfo.flags		      = 0;
					bufferInfo.size				  = readSize;
					
	            	if(readSize <= 0) {
	            		break;
	            	}
	            	
	            	onMediaWritableChannel.inputData(trackIndex, inputBuffer, bufferInfo);

	            }
	            
			} catch(CancelException e) {
				setChanged();
				notifyObservers(e);
			} finally {
				// End of input is signalled on every exit, including stop and cancel, so the
				// combiner input can finish.
				if(onMediaWritableChannel != null) {
					onMediaWritableChannel.signalEndOfInputStream();
				}				
			}
			
			MLog.i("dummy decoder done.");
		}	
	}
	
	/**
	 * Walks the sorted start times, keeping the next pending one; each group is emitted once per
	 * pass, in order.
	 */
	class PresentationTimeListenerImpl extends Observable implements OnPresentationListener {

		private Iterator<Long> 				presentationKeyIterator				 = null;
		/**
		 * Long.MAX_VALUE means no start time is pending, so nothing fires.
		 */
		private long		   				nextReadableChannelPresentationTime  =  Long.MAX_VALUE;
		private LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>> sortedReadchannelMap = null;
		
		public PresentationTimeListenerImpl(LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>> linkedReadableChannelMap) {
			
			sortedReadchannelMap = getSortedReadableMap(linkedReadableChannelMap);
			presentationKeyIterator = sortedReadchannelMap.keySet().iterator();
			if(presentationKeyIterator.hasNext()) {
				nextReadableChannelPresentationTime = presentationKeyIterator.next();
			}
		}
		
		/**
		 * Seeks each channel that ends after the seek point to the matching source position, and
		 * moves the others to their source end. The first group in order with such a channel
		 * becomes pending; if no channel is left, MAX_VALUE stays pending.
		 */
		public synchronized void seekTo(long seekPositionTimeUs) {

			nextReadableChannelPresentationTime =  Long.MAX_VALUE;
			LinkedHashMap<Long, ArrayList<OnMediaReadableChannel>> sortReadableMap = getSortedReadableMap(linkedReadableChannelMap);
			Iterator<Long> startTimeKeyIterator = sortReadableMap.keySet().iterator();

			boolean isSeelectedNextReadableChannelPresentationTime = false;

			while(startTimeKeyIterator.hasNext()) {
				long presentationTime = startTimeKeyIterator.next();

				ArrayList<OnMediaReadableChannel> onMediaChannelList = sortReadableMap.get(presentationTime);

				for(OnMediaReadableChannel mediaReadChannel : onMediaChannelList) {

					IPresentationTime iPresentationTime = mediaReadChannel.cloneSourcePresentationTimeUs();
					if(presentationTime + mediaReadChannel.getDurationUs() > seekPositionTimeUs) {
						
						// Example: start 2_000_000, source start 500_000, seek 3_000_000 gives
						// 3_000_000 + 500_000 - 2_000_000 = 1_500_000; a seek before the start
						// gives 500_000, the source start.
						mediaReadChannel.seekTo((Math.max(seekPositionTimeUs, presentationTime) + iPresentationTime.getStart()) - presentationTime);

						MediaFileExtractor mediaFileExtractor = (MediaFileExtractor) mediaReadChannel;

						if(!isSeelectedNextReadableChannelPresentationTime) {
							nextReadableChannelPresentationTime = presentationTime;
							// Re-walks the snapshot to the chosen key, so the next next() call
							// yields the start time after it.
							presentationKeyIterator = sortedReadchannelMap.keySet().iterator();
							while(presentationKeyIterator.hasNext()) {
								
								if(nextReadableChannelPresentationTime == presentationKeyIterator.next()) {
									isSeelectedNextReadableChannelPresentationTime = true;
									break;
								}
							}
						}
					}else {
						mediaReadChannel.seekTo(mediaReadChannel.cloneSourcePresentationTimeUs().getEnd());
						MLog.e("PresentationTimeListenerImpl seekTo(end...)");
					}	
				}
			}
		}
		
		@Override
		public synchronized void onChangePresentationTime(long presentationTimeUs) {
			// At most one group fires per call. With starts 1e6 and 2e6 and a reported 2.5e6, the
			// 1e6 group fires now and the 2e6 group on the next call.
			if(presentationTimeUs >= nextReadableChannelPresentationTime) {
				ArrayList<OnMediaReadableChannel> mediaReadableChannelList = sortedReadchannelMap.get(nextReadableChannelPresentationTime);
				
				if(!presentationKeyIterator.hasNext() ) {
					nextReadableChannelPresentationTime = Long.MAX_VALUE;
				} else {
					nextReadableChannelPresentationTime = presentationKeyIterator.next();
				}
				
				// 이때 다른 Thread에서 decoder 의 inputData 를 사용 한다.
				if(mediaReadableChannelList != null) {
					setChanged();
					notifyObservers(mediaReadableChannelList);
				}
			}
		}
	}

	/**
	 * Runs each channel decoder on its own thread and fans stop, cancel and release out to all of
	 * them under the outer monitor.
	 */
	class DecoderExecutors implements Cancelable {
		
		List<Decoder> syncDecoderList = null;
		
		public DecoderExecutors() {
			this.syncDecoderList = Collections.synchronizedList(new ArrayList<Decoder>());
		}
		
		public void execute(IDecoder audioDecoder) {
			synchronized (CombineAudioDecoder.this) {
				Decoder decoder = new Decoder(audioDecoder);
				syncDecoderList.add(decoder);
				decoder.start();
			}
			
		}
		
		public void stop() {
			MLog.i("DecoderExecutors stop");
			synchronized (CombineAudioDecoder.this) {
				for(Decoder decoder : syncDecoderList) {
					decoder.audioDecoder.stop();
				}
			}
		}
		
		public void cancel() {		
			MLog.i("cancel");
			synchronized (CombineAudioDecoder.this) {
				for(Decoder decoder : syncDecoderList) {
					decoder.audioDecoder.cancel();
				}
			}
		}
		
		public void release() {
			MLog.i("release");
			synchronized (CombineAudioDecoder.this) {	
				for(Decoder decoder : syncDecoderList) {
					decoder.audioDecoder.release();
				}
			}
		}
		
		public void join() {			
			MLog.i("enter Excutor join");
			// Joins a copy without holding the outer monitor, so observer callbacks that need it
			// are not blocked while waiting.
			for(Decoder decoder : new ArrayList<Decoder>(syncDecoderList)) {
				try {
					decoder.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			synchronized (CombineAudioDecoder.this) {	
				// Cleared only after the join, so decoders from before are no longer reached by
				// later stop or cancel calls.
				syncDecoderList.clear();
			}
			MLog.i("exit Excutor join");
		}
		
		class Decoder extends Thread {
			IDecoder audioDecoder = null;
			Decoder(IDecoder audioDecoder) {
				this.audioDecoder = audioDecoder;
			}
			
			/**
			 * The wrapped decoder is released once its run returns, on this thread.
			 */
			public void run() {
				audioDecoder.run();
				audioDecoder.release();
			}
		}
	}
}
