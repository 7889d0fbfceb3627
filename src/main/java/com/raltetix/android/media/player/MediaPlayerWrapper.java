/*
 * Plays an editor project's video clips onto a Surface with their audio, behind controls modelled
 * on MediaPlayer. prepare() builds one extractor per clip, feeds the video extractors to a linked
 * video decoder and the audio (standalone clips plus audio taken from unmuted video clips) to an
 * audio decoder, and routes both through one shared writable channel. start() runs each decoder on
 * its own thread. The inner channel paces video against wall time or the audio position, blocks
 * decoders through per-channel locks while paused, and fires the completion listener once every
 * channel has reached end of stream. Any change to either clip container stops playback and
 * prepares again through an observer.
 */
package com.raltetix.android.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.ClipContainer;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.extractor.MediaFileExtractor;
import com.raltetix.android.media.editor.extractor.MediaFileLoopExtractor;
import com.raltetix.android.media.editor.project.RSEditorProject;
import com.raltetix.android.media.editor.transcoding.IDecoder;
import com.raltetix.android.media.editor.transcoding.OnMediaWritableChannel;
import com.raltetix.android.media.editor.transcoding.channel.AudioPlayerWritableChannelImpl;
import com.raltetix.android.media.editor.transcoding.decoder.AudioDecoderBuilder;
import com.raltetix.android.media.editor.transcoding.decoder.PreviewLinkedVideoDecoder;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.android.media.utils.ExecutorUtils;
import com.raltetix.util.rslog.MLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaPlayerWrapper {
	private final int STATE_UNINITIALIZED = -1;
	private final int STATE_INITIALIZED = 0;
	private final int STATE_STARTED = 1;
	private final int STATE_PAUSED = 2;
	private final int STATE_STOPED = 3;
	/**
	 * Written by the public synchronized methods and read on decoder threads in
	 * signalEndOfInputStream, hence volatile.
	 */
	private volatile int state = STATE_UNINITIALIZED;
	private boolean screenOnWhilePlaying;

	private long videoDuration;
	private Surface surface;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	/**
	 * Microseconds. inputData only moves it forward as buffers pass; prepare and seekTo overwrite
	 * it.
	 */
	private volatile long currentPresentationTimeUs = 0;
	private PreviewLinkedVideoDecoder linkedVideoDecoder = null;
	private IDecoder audioDecoder = null;
	private OnMediaWritableChannelImpl mediaWritableChannel = null;
	/**
	 * Kept so the next prepare can release the previous extractors before building new ones.
	 */
	private ArrayList<MediaFileExtractor> mediaExtractorArrayList = null;

	public RSEditorProject editorProject = null;
	private Context context = null;

	private Thread audioDecoderThread = null;
	private Thread videoDecoderthread = null;
	/**
	 * seekTo ignores targets closer than this to the current position, which is one second.
	 */
	private final int MIN_SEEK_TIME_US = 1000000;
	/**
	 * Position returned by the video decoder's seekTo; start rebuilds the decoders from here when
	 * a seek is pending.
	 */
	private long savedPresentationTimeUs = 0;
	public MediaPlayerWrapper(Context context) {
		this.context = context;
		mediaExtractorArrayList = new ArrayList<MediaFileExtractor>();
	}

	/**
	 * editorProject must not be null. The observer is moved off the old project's containers so
	 * that only the current project triggers a rebuild.
	 */
	public void setEditorProject(RSEditorProject editorProject) {

		if (this.editorProject != null) {
			this.editorProject.getVideoClipContainer().deleteObserver(
					changeSourceObserver);
			this.editorProject.getAudioClipContainer().deleteObserver(
					changeSourceObserver);
		}
		this.editorProject = editorProject;

		this.editorProject.getVideoClipContainer().addObserver(
				changeSourceObserver);
		this.editorProject.getAudioClipContainer().addObserver(
				changeSourceObserver);
	}

	/**
	 * Returns 0 with no video clips, 2 when there is standalone audio or an unmuted project has a
	 * video clip with audio, and 1 (video only) otherwise.
	 */
	private int getTrackCount() {
		int trackCount = 1;

		// no video clips: no tracks at all.
		if (editorProject.getVideoClipContainer().size() == 0) {
			trackCount = 0;
		}

		//Audio Track 이 있을 경우.
		else if (editorProject.getAudioClipContainer().size() > 0) {
			trackCount = 2;
		}
		else if(!editorProject.isMute()){
			for (VideoClip videoClip : editorProject.getVideoClipContainer()) {
				if (videoClip.getMediaFileInfo().hasAudio()){
					trackCount = 2;
					break;
				}
			}
		}

		return trackCount;

	}

	public synchronized boolean isPlaying() {
		return (state == STATE_STARTED ? true : false);
	}
	/**
	 * A pending seek is applied here, not in seekTo: the decoders are torn down and rebuilt at
	 * savedPresentationTimeUs before the threads start.
	 */
	public synchronized void start() {
		MLog.i("enter start");

		if(state == STATE_STARTED){
			MLog.w("current state started");
		}else {
			if(isSeeking){
				MLog.i("isSeeking true : "+savedPresentationTimeUs);
				isSeeking = false;
				// syncStop must null both decoders first, because prepare rejects non-null
				// decoders.
				syncStop();
				prepare(savedPresentationTimeUs);
			}

			// Set before the threads start, so end-of-stream signals can see STARTED and report
			// completion.
			state = STATE_STARTED;

			// With a single track audioDecoder is null, and a Thread built on a null Runnable
			// returns at once.
			if (audioDecoderThread == null || !audioDecoderThread.isAlive() ) {
				audioDecoderThread = new Thread(audioDecoder);
				audioDecoderThread.start();
			}

			if (videoDecoderthread == null || !videoDecoderthread.isAlive() ) {
				videoDecoderthread = new Thread(linkedVideoDecoder);
				videoDecoderthread.start();
			}

			if(mediaWritableChannel != null){
				// Drops the pause holds on each channel so decoder threads blocked in inputData
				// continue. ReentrantLock holds belong to a thread, so this only works if pause
				// was called on the same thread.
				mediaWritableChannel.lockedNotifyAll();
			}

			MLog.i("exit start");

		}
	}

	/**
	 * Takes each channel's pause lock on the calling thread; each decoder then blocks at its next
	 * inputData until start releases the lock.
	 */
	public synchronized void pause() {
		MLog.d("enter pause");

		if(state==STATE_PAUSED){
			MLog.w("current state paused");
		}else {
			if(mediaWritableChannel !=null){
				mediaWritableChannel.pausedLockAll();
			}

			state = STATE_PAUSED;
			MLog.i("exit pause");
		}
	}

	public synchronized void stop() {
		MLog.i("enter stop");

		if(state==STATE_STOPED){
			MLog.w("current state stoped");
		}else {
			state = STATE_STOPED;
			syncStop();
			MLog.i("exit stop");
		}

	}

	/**
	 * Order matters: the decoders are told to stop, then the channel is released so the caller's
	 * pause holds are dropped, then the threads are joined, and only then are the decoders
	 * released. If the threads were joined while still paused, the join could wait on a blocked
	 * decoder.
	 */
	private synchronized void syncStop() {
		MLog.v("enter syncStop");

		if (linkedVideoDecoder != null) {
			linkedVideoDecoder.stop();
		}
		if (audioDecoder != null) {
			audioDecoder.stop();
		}
		if (mediaWritableChannel != null) {
			mediaWritableChannel.release();
		}

		try {
			if(audioDecoderThread != null && audioDecoderThread.isAlive()){
				audioDecoderThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			if(videoDecoderthread != null && videoDecoderthread.isAlive()){
				videoDecoderthread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Nulling the decoders lets the next prepare build new ones.
		if(audioDecoder != null){
			audioDecoder.release();
			audioDecoder = null;
		}

		if(linkedVideoDecoder != null){
			linkedVideoDecoder.release();
			linkedVideoDecoder = null;
		}

		MLog.v("exit syncStop");
	}

	/**
	 * stop already releases and nulls the decoders through syncStop. Afterwards only the observers
	 * are detached and the state returns to UNINITIALIZED.
	 */
	public synchronized void release() {
		MLog.i("relsease");

		if(state == STATE_UNINITIALIZED){
			MLog.w("current state relsease");
		}else{
			stop();

			if(audioDecoder !=null) {
				audioDecoder.release();
			}
			if(linkedVideoDecoder !=null) {
				linkedVideoDecoder.release();
			}
			if(editorProject!=null){
				editorProject.getVideoClipContainer().deleteObserver(changeSourceObserver);
				editorProject.getAudioClipContainer().deleteObserver(changeSourceObserver);
			}
			state = STATE_UNINITIALIZED;
		}
	}

	private boolean isSeeking = false;
	/**
	 * Takes milliseconds. For example, at 5,000,000 us seekTo(5500) differs by 500,000 us and is
	 * ignored, while seekTo(7000) pauses playback, seeks the video decoder and marks a seek so the
	 * next start rebuilds.
	 */
	public synchronized void seekTo(int presentationTimeMs) {

		if(Math.abs((presentationTimeMs * 1000L) - currentPresentationTimeUs)<MIN_SEEK_TIME_US){
			return;
		}else {
			isSeeking = true;
			if(state == STATE_STARTED){
				pause();
			}
		}

		long seekedTime = 0;
		if (linkedVideoDecoder != null) {
			seekedTime = linkedVideoDecoder.seekTo(presentationTimeMs * 1000L);
		}

		// The reported position is the requested time; the decoder's own result is kept for the
		// rebuild.
		currentPresentationTimeUs = presentationTimeMs*1000L;
		savedPresentationTimeUs = seekedTime;
		// Releases the caller's holds on the video channel and locks it once again, so the video
		// thread stays blocked and its pacing starts fresh.
		mediaWritableChannel.invalidate(0);
	}



	/**
	 * Same as stop; nothing else is reset.
	 */
	public void reset() {
		MLog.i("reset");
		stop();
	}

	public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
		this.screenOnWhilePlaying = screenOnWhilePlaying;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		this.onCompletionListener = onCompletionListener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}

	public long getDuration() {
		return editorProject.getVideoClipContainer().getPureDuration();
	}

	/**
	 * Microseconds, although seekTo takes milliseconds.
	 */
	public synchronized long getCurrentPosition() {
		return currentPresentationTimeUs;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	public MediaFileInfo getMediaFileInfo() {
		VideoClip videoClip = editorProject.getVideoClipContainer().getClip(0);
		return videoClip.getMediaFileInfo();
	}

	/**
	 * Any edit to either container stops playback and prepares again from the first clip's start
	 * while video clips remain. Playback is not restarted; the state ends at INITIALIZED.
	 */
	private Observer changeSourceObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			MLog.i("changeSourceObserver update start");
			stop();
			if (editorProject.getVideoClipContainer().size() > 0) {
				prepare();
			}
			MLog.i("changeSourceObserver update done.");

		}
	};

	/**
	 * Starts from the presentation start of the first video clip.
	 */
	public synchronized void prepare() {
		MLog.i("prepare init...");

		IClip clip = editorProject.getVideoClipContainer().getClip(0);
		prepare(clip.getPresentationTime().getStart());
	}

	/**
	 * Precondition: both decoders are null. Exceptions raised inside are logged, not rethrown, and
	 * state is set to INITIALIZED either way.
	 */
	private void prepare(long seekTimeUs) {
		MLog.i("prepare seekTimeUs : " + seekTimeUs);
		try {
			if (linkedVideoDecoder != null) {
				throw new RuntimeException("linkedVideoDecoder is not null");
			}

			if (audioDecoder != null) {
				throw new RuntimeException("audioDecoder is not null");
			}

			currentPresentationTimeUs = seekTimeUs;
			for (MediaFileExtractor extractor : mediaExtractorArrayList) {
				extractor.release();
			}
			mediaExtractorArrayList.clear();

			linkedVideoDecoder = new PreviewLinkedVideoDecoder();
			linkedVideoDecoder.setPreviewSurface(surface);

			ClipContainer<VideoClip> videoClipContainer = (ClipContainer<VideoClip>) editorProject.getVideoClipContainer().clone();
			ClipContainer<AudioClip> audioClipContainer = (ClipContainer<AudioClip>) editorProject.getAudioClipContainer().clone();
			videoDuration = videoClipContainer.getDurationUs();

			MLog.i("videoDuration : " + videoDuration);
			// Clips are collected here and removed in a second pass so the container is not
			// changed while it is being iterated.
			ArrayList<AudioClip> removeAudioClip = new ArrayList<AudioClip>();
			// Audio starting past the video is dropped; audio running past it is cut. Example:
			// video 10,000,000 us, clip at 8,000,000 lasting 5,000,000 gets end at its source
			// start plus 2,000,000.
			for (AudioClip audioClip : audioClipContainer) {
				if (audioClip.getStartPresentationTimeUs() > videoDuration) {
					removeAudioClip.add(audioClip);
				}
				else {
					long startPresentationTimeUs = audioClip.getStartPresentationTimeUs();
					long audioClipDurationUs = audioClip.getDuration();
					if (startPresentationTimeUs + audioClipDurationUs > videoDuration) {
						audioClip.getPresentationTime().setEnd(audioClip.getPresentationTime().getStart() + videoDuration - startPresentationTimeUs);
					}
				}
			}

			for (AudioClip audioClip : removeAudioClip) {
				audioClipContainer.remove(audioClip);
				audioClip.release();
			}
			removeAudioClip.clear();



			// Counted from the project's containers, not from the trimmed clones.
			int trackCount = getTrackCount();

			if(trackCount<=0){
				throw new InitializedException("not found videoTrack.");
			}

			// The track count sets how many format changes the latch waits for, and how many
			// end-of-stream signals mark completion.
			mediaWritableChannel = new OnMediaWritableChannelImpl(trackCount);
			MLog.i("trackCount : " + trackCount);
			/**
			 * create video decoder
			 */
			long audioStartPresentationTime = 0;
			// Channel 0 is video. Its sink only logs and accepts every buffer, so the channel
			// serves pacing, position tracking and completion counting.
			linkedVideoDecoder.setOnMediaWritableChannel(mediaWritableChannel.addChannel(
					0, new OnMediaWritableChannel() {
						public void signalEndOfInputStream() {
							MLog.i("signalEndOfInputStream");
						}
						public void onChangeOutputFormat(MediaFormat inputFormat) {
							MLog.i("onChangeOutputFormat : " + inputFormat);
						}
						public boolean inputData(int channel, ByteBuffer inputBuffer, MediaCodec.BufferInfo bufferInfo) {
							return true;
						}
					}));


			// Each video clip gets its own extractor. Its audio, when present and unmuted, becomes
			// an audio clip placed at the running offset. Clips lasting 3,000,000 and 4,000,000 us
			// put the second clip's audio at 3,000,000.
			for (VideoClip videoClip : videoClipContainer) {

				MediaFileExtractor extractor = new MediaFileExtractor(context);
				extractor.setSource(videoClip, 0);
				mediaExtractorArrayList.add(extractor);
				if (!extractor.initialized(videoClip.getPresentationTime())) {
					throw new InitializedException("MediaFileExtractor initialized fail.");
				}
				MLog.v("addOnMediaReadableChannel : " + extractor);

				linkedVideoDecoder.addOnMediaReadableChannel(extractor);

				// videoClip - > audioClip.
				if (videoClip.getMediaFileInfo().hasAudio() && !videoClip.isMute()) {

					AudioClip audioClip = videoClip.createAudioClip();
					IPresentationTime presentationTime = extractor.cloneSourcePresentationTimeUs();

					audioClip.getPresentationTime().setEnd(presentationTime.getEnd());
					audioClip.getPresentationTime().setStart(presentationTime.getStart());
					audioClip.setStartPresentationTimeUs(audioStartPresentationTime);
					// Added after the trimming pass, so these derived clips are not checked
					// against videoDuration.
					audioClipContainer.addClip(audioClip);

				}

				// Advances even for clips without audio, so later audio stays aligned with its
				// video.
				audioStartPresentationTime += extractor.getDurationUs();

			}
			if (!linkedVideoDecoder.initialized()) {
				throw new InitializedException("linkedVideoDecoder initialized fail.");
			}
			/**
			 * move to seek time
			 */
			linkedVideoDecoder.seekTo(seekTimeUs);
			linkedVideoDecoder.getPresentationTime();

			/**
			 * create audio decoder
			 */
			if (trackCount == 2) {
				long videoPureDurations = videoClipContainer.getPureDuration();
				MLog.i("videoPureDurations : " + videoPureDurations);
				AudioDecoderBuilder builder = new AudioDecoderBuilder();
				builder.setCombineAudioDurationUs(videoPureDurations);
				builder.setOnMediaWritableChannel(mediaWritableChannel.addChannel(1, new AudioPlayerWritableChannelImpl(context)));

				for (AudioClip audioClip : audioClipContainer) {

					MediaFileExtractor extractor = null;
					MLog.v("audioClip isLoop("+audioClip.isLoop()+")");
					// A looping clip repeats until the video ends. With video at 10,000,000 us and
					// a clip starting at 4,000,000, the loop length is 6,000,000.
					if (audioClip.isLoop()) {
						extractor = new MediaFileLoopExtractor(context);
						((MediaFileLoopExtractor) extractor).setLoopPresentationTime(videoDuration- audioClip.getStartPresentationTimeUs());
					}
					else {
						extractor = new MediaFileExtractor(context);
					}
					extractor.setSource(audioClip, 1);
					mediaExtractorArrayList.add(extractor);

					if (!extractor.initialized(audioClip.getPresentationTime())) {
						throw new InitializedException("MediaFileExtractor initialized fail.");
					}
					MLog.i("addOnMediaReadableChannel : " + extractor + ", audioClip : " + audioClip);
					builder.addOnMediaReadableChannel(audioClip.getStartPresentationTimeUs(), extractor);
				}

				audioDecoder = builder.build();

				if (!audioDecoder.initialized()) {
					throw new InitializedException("audioDecoder initialized fail.");
				}

				// Audio starts from wherever the video decoder landed, keeping both tracks
				// aligned.
				audioDecoder.seekTo(linkedVideoDecoder.getPresentationTime());

			}

		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
		}

		state = STATE_INITIALIZED;
	}

	/**
	 * Coordinates up to two channels: 0 is video and 1 is audio. The arrays always hold 2 slots,
	 * while channelCount sets the latch size and the number of end-of-stream signals needed for
	 * completion.
	 */
	private class OnMediaWritableChannelImpl {
		private CountDownLatch countDownLatch = null;
		private long[] channelPresentationTime = null;
		private int eosCount = 0;
		private int channelCount = 0;
		private MediaChannelImpl[] onMediaWritableChannels = null;
		public OnMediaWritableChannelImpl(int channelCount) {
			this.channelCount = channelCount;
			countDownLatch = new CountDownLatch(channelCount);
			channelPresentationTime = new long[2];
			onMediaWritableChannels = new MediaChannelImpl[2];
		}

		/**
		 * The channel index must be 0 or 1.
		 */
		public OnMediaWritableChannel addChannel(int channel, OnMediaWritableChannel writableChannel) {
			onMediaWritableChannels[channel] = new MediaChannelImpl(channel, writableChannel);
			return onMediaWritableChannels[channel];
		}

		public void invalidate(int channel) {
			if (onMediaWritableChannels[channel] != null) {
				onMediaWritableChannels[channel].invalidate();
			}
		}

		public void pausedLock(int channel){
			if (onMediaWritableChannels[channel] != null) {
				onMediaWritableChannels[channel].paused();
			}
		}

		public void lockedNotify(int channel) {
			if (onMediaWritableChannels[channel] != null) {
				onMediaWritableChannels[channel].lockedNotify();
			}
		}

		public void invalidateAll(){
			invalidate(0);
			invalidate(1);
		}
		public void pausedLockAll(){
			pausedLock(0);
			pausedLock(1);
		}
		public void lockedNotifyAll(){
			lockedNotify(0);
			lockedNotify(1);
		}

		public void release(int channel) {
			if (onMediaWritableChannels != null && onMediaWritableChannels[channel] != null) {
				onMediaWritableChannels[channel].releaes();
			}
		}

		public void release() {
			release(0);
			release(1);

			synchronized (this) {
				if (countDownLatch != null && countDownLatch.getCount() > 0) {
					for (int i = 0; i < countDownLatch.getCount(); i++) {
						countDownLatch.countDown();
					}
				}
			}
		}

		/**
		 * Wraps a downstream sink. It blocks in inputData while the pause lock is held elsewhere,
		 * paces video buffers and tracks the shared position.
		 */
		private class MediaChannelImpl implements OnMediaWritableChannel {
			private OnMediaWritableChannel mediaWritableChannel = null;
			private int channelId = 0;
			private long frameEncodingDuration = 0;
			private long beforePresentationTime = -1;
			private ReentrantLock pausedLock = null;

			private boolean isPaused = false;
			private boolean isReleased = false;

			public MediaChannelImpl(int channelId, OnMediaWritableChannel mediaWritableChannel) {
				MLog.w("channel : " + channelId + ", mediaWritableChannel :" + mediaWritableChannel);
				this.mediaWritableChannel = mediaWritableChannel;
				this.pausedLock = new ReentrantLock(true);
				this.channelId = channelId;

			}

			/**
			 * Releasing the channel turns later calls into no-ops that return true without
			 * forwarding.
			 */
			@Override
			public boolean inputData(int channel, ByteBuffer inputBuffer, MediaCodec.BufferInfo bufferInfo) {
				boolean result = true;
				if (isReleased) {
					MLog.w("already released.("+channel+")");
				}
				else {

					// Fair lock. It blocks here while the controlling thread holds it through
					// paused or invalidate.
					pausedLock.lock();
					if(channel == 0){
						if (!isPaused && beforePresentationTime > -1) {
							// No audio timestamp yet, so video follows wall time: frames 33,333 us
							// apart with 10 ms already spent sleep 33 - 10 = 23 ms.
							if (channelCount == 1 || (channelPresentationTime[1] == 0)) {
								int frameTime = (int) (System.currentTimeMillis() - frameEncodingDuration);
								int sleepMs = (int) (bufferInfo.presentationTimeUs - beforePresentationTime) / 1000	- frameTime;
								if (sleepMs > 0) {
									try {
										Thread.sleep(sleepMs);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}

							else if (channelPresentationTime[1] > 0	&& channelPresentationTime[1] < bufferInfo.presentationTimeUs) {

								// wait for audio-decoder
								// video wait time.
								int sleepMs = (int) (bufferInfo.presentationTimeUs - channelPresentationTime[1]) / 1000;
								if (sleepMs > 0) {
									try {
										Thread.sleep(sleepMs);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}

						frameEncodingDuration = System.currentTimeMillis();
						beforePresentationTime = bufferInfo.presentationTimeUs;

					}

					// The shared position only moves forward, whichever channel delivers the
					// buffer.
					channelPresentationTime[channel] = bufferInfo.presentationTimeUs;
					if(currentPresentationTimeUs < bufferInfo.presentationTimeUs){
						currentPresentationTimeUs = bufferInfo.presentationTimeUs;
					}

					// Unlocked before forwarding so the downstream sink runs without the pause
					// lock held.
					pausedLock.unlock();

					result = mediaWritableChannel.inputData(channel, inputBuffer, bufferInfo);
				}
				return result;
			}

			@Override
			public void onChangeOutputFormat(MediaFormat inputFormat) {
				MLog.i("enter onChangeOutputFormat : " + mediaWritableChannel);
				mediaWritableChannel.onChangeOutputFormat(inputFormat);

				try {
					synchronized (OnMediaWritableChannelImpl.this) {
						if (countDownLatch.getCount() > 0) {
							countDownLatch.countDown();
						}
					}
					countDownLatch.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				MLog.i("exit onChangeOutputFormat : " + mediaWritableChannel);

			}

			@Override
			public void signalEndOfInputStream() {
				boolean allEnded;
				synchronized (OnMediaWritableChannelImpl.this) {
					eosCount++;
					allEnded = eosCount == channelCount;
				}
				mediaWritableChannel.signalEndOfInputStream();

				if (allEnded
						&& state == STATE_STARTED 
						&& onCompletionListener != null) {
					ExecutorUtils.asyncMainLooperExecutor(context,
							new Runnable() {
						@Override
						public void run() {
							onCompletionListener.onCompletion(null);
						}
					});

				}
			}

			/**
			 * getHoldCount counts only the calling thread's holds, so this releases nothing taken
			 * by another thread.
			 */
			private void unlokcAll(){
				int lockCount = pausedLock.getHoldCount();
				for(int i=0; i<lockCount; i++){
					pausedLock.unlock();
					MLog.i("unlock channelId("+channelId+"), count("+i+")");
				}
			}

			public void lockedNotify() {
				isPaused = false;
				beforePresentationTime = -1;
				unlokcAll();
			}

			/**
			 * Leaves exactly one hold, so the channel stays blocked but forgets its previous frame
			 * time.
			 */
			public void invalidate() {
				unlokcAll();
				synchronized (this) {
					this.beforePresentationTime = -1;
					pausedLock.lock();
				}
			}

			/**
			 * Each call adds a hold; the next lockedNotify on the same thread releases all of
			 * them.
			 */
			public void paused() {
				isPaused = true;
				beforePresentationTime = -1;
				pausedLock.lock();
			}

			/**
			 * Calls the enclosing lockedNotifyAll, which unpauses both channels, not only this
			 * one.
			 */
			public void releaes() {
				isReleased = true;
				lockedNotifyAll();
			}
		}
	};
}
