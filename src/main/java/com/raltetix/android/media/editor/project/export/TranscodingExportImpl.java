/*
 * Exports an editor project to one output file. It transcodes the video clips, plus audio from
 * separate audio clips and from unmuted video clips, into a shared muxer on a background thread.
 * execute starts run on a new thread. run copies the clip containers, builds an extractor per
 * clip, and runs the video transcoder and the optional audio transcoder each on its own
 * ExecutorWrapper thread, with an ExecutorObserver collecting their failures. Transcoder progress
 * is merged into one percent counter and posted through a main-looper Handler to the listener
 * given to setOnProgressListener.
 */
package com.raltetix.android.media.editor.project.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.ClipContainer;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.extractor.MediaFileExtractor;
import com.raltetix.android.media.editor.extractor.MediaFileLoopExtractor;
import com.raltetix.android.media.editor.project.IExportable;
import com.raltetix.android.media.editor.project.RSEditorProject;
import com.raltetix.android.media.editor.transcoding.ITransCoding;
import com.raltetix.android.media.editor.transcoding.OnMediaReadableChannel;
import com.raltetix.android.media.editor.transcoding.TranscodingAudio;
import com.raltetix.android.media.editor.transcoding.TranscodingVideo;
import com.raltetix.android.media.editor.transcoding.out.MediaMuxerImpl;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.android.progress.MultipleProgressListenerImpl;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TranscodingExportImpl implements IExportable, Runnable {
	private TranscodingVideo.VideoOutputFormat outputFormat = null;
	private OnProgressListener onProgressListener = null;
	private Handler uiHandler = null;
	/**
	 * Set by cancel and checked in run after each transcoder is registered, so a cancel that
	 * arrives before registration still stops the export.
	 */
	private boolean isCanceled = false;
	/**
	 * Transcoders that run has registered for cancellation; guarded by this object's monitor and
	 * emptied by each cancel.
	 */
	private ArrayList<Cancelable> cancelables = null;
	private VideoClip baseClip = null;
	private RSEditorProject editorProject = null;
	private Context context = null;
	private Thread thread = null;

	public TranscodingExportImpl(Context context, RSEditorProject editorProject, VideoClip mainClip,
			TranscodingVideo.VideoOutputFormat format) {
		MLog.i("TranscodingExportImpl create");
		this.context = context;
		this.baseClip = mainClip;
		this.outputFormat = format;
		this.editorProject = editorProject;
		this.cancelables = new ArrayList<Cancelable>();
		// Progress codes from worker threads arrive here as message what values and are delivered
		// to the listener on the main thread.
		this.uiHandler = new Handler(context.getMainLooper(), progressHandlerCallBack);
	}

	@Override
	public void execute() {
		// A still-running export is cancelled and waited for before the flag is reset, so the old
		// run cannot miss its cancel, and only one run uses the shared fields at a time.
		if (thread != null && thread.isAlive()) {
			cancel();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		isCanceled = false;
		thread = new Thread(this, "TranscodingExportImpl");
		thread.start();
	}


	@Override
	public boolean isAlive() {
		return thread != null && thread.isAlive();
	}

	@Override
	public void run() {
		ClipContainer<VideoClip> videoClipContainer = null;
		ClipContainer<AudioClip> audioClipContainer = null;

		MediaMuxerImpl muxer = null;
		TranscodingVideo transVideo = null;
		TranscodingAudio transAudio = null;

		ArrayList<MediaFileExtractor> readChannels = new ArrayList<MediaFileExtractor>();
		ExecutorObserver executerObserver = new ExecutorObserver();

		try {
			// Copy clips
			videoClipContainer = (ClipContainer<VideoClip>)editorProject.getVideoClipContainer().clone();
			audioClipContainer = (ClipContainer<AudioClip>)editorProject.getAudioClipContainer().clone();

			// video duration
			long videoDuration = videoClipContainer.getDurationUs();

			// Remove if the audio start point that is larger than the duration of video
			ArrayList<AudioClip> removeAudioClip = new ArrayList<AudioClip>();
			for(AudioClip clip : audioClipContainer){
				if(clip.getStartPresentationTimeUs() > videoDuration){
					removeAudioClip.add(clip);
					continue;
				}

				// Trims the clip so it ends with the video. For example, with a 10 000 000 us
				// video and a clip starting at 8 000 000 us, the end becomes its source start plus
				// 2 000 000.
				if(clip.getStartPresentationTimeUs() + clip.getDuration() > videoDuration){
					clip.getPresentationTime().setEnd(clip.getPresentationTime().getStart() + videoDuration - clip.getStartPresentationTimeUs());
				}
			}

			// Removal is deferred to this second loop so the container is not changed while it is
			// being iterated.
			for(AudioClip clip : removeAudioClip){
				audioClipContainer.remove(clip);
				clip.release();
			}
			removeAudioClip.clear();

			// Counted on the project's own containers; 0 means there are no video clips, so the
			// export stops before any output is created.
			int trackCount = getExportTrackCount();
			if(trackCount <= 0)
				throw new InitializedException("not found videoTrack.");

			// Create a Progress class
			PercentProgress percentProgress = new PercentProgress();
			percentProgress.setOnProgressListener(this.progressListener);

			// Example: with video and audio the maximum is 200 + 1 = 201, and with video only it
			// is 101. The final step is sent only after both transcoders have joined without
			// error.
			int progressMax = trackCount == 2 ? 200 : 100;

			// 100 per track, plus one final step reported when the export completes.
			progressMax++;
			
			percentProgress.setMax(progressMax);
			percentProgress.init();

			// Manipulates the progress for each track
			MultipleProgressListenerImpl multiListener = new MultipleProgressListenerImpl(percentProgress);
			// Each track gets its own sub-listener, index 0 for video and 1 for audio, and the
			// multi listener combines their progress into percentProgress.
			multiListener.init(trackCount);

			// Create a MediaMux
			muxer = new MediaMuxerImpl(this.context);
			muxer.setOutputFile(outputFormat.getOutputFile());

			// The muxer is told the track count up front, matching the one or two transcoders that
			// write to it.
			if (!muxer.initialized(trackCount))
				throw new InitializedException("muxer initialized fail.");

			// Make the write video track
			transVideo = new TranscodingVideo(this.context);
			transVideo.setOutputMediaFormat(outputFormat.getMediaFormat());
			transVideo.setWriteChannel(muxer);
			transVideo.setOnProgressListener(multiListener.getProgressListener(0));

			// Cancel regist
			synchronized (this) {
				cancelables.add(transVideo);
			}

			if (this.isCanceled)
				throw new CancelException("canceled");

			// Add a Clip video Channel
			OnMediaReadableChannel preExtractor = null;
			long presentationTimeOffset = 0;
			// Example: for clips of 3 000 000 and 5 000 000 us, the first clip's audio starts at 0
			// and the second's at 3 000 000, the first extractor's duration.
			for (VideoClip videoClip : videoClipContainer) {
				MediaFileExtractor mediaFileExtractor = new MediaFileExtractor(context);
				// Video clips pass 0 and audio clips pass 1 as the second setSource argument.
				mediaFileExtractor.setSource(videoClip, 0);
				readChannels.add(mediaFileExtractor);

				if (!mediaFileExtractor.initialized(videoClip.getPresentationTime())) {
					throw new InitializedException("MediaFileExtractor initialized fail.");
				}

				transVideo.addReadChannel(mediaFileExtractor);

				// Start of this clip on the output timeline
				if (preExtractor != null)
					presentationTimeOffset += preExtractor.getDurationUs();

				// If you are using the audio clip (you do not mute), and create a mirror image audio clip.
				if (videoClip.getMediaFileInfo().hasAudio() && !videoClip.isMute()) {
					AudioClip audioClip = videoClip.createAudioClip();
					// The mirrored clip takes the extractor's source start and end, so its audio
					// covers the same part of the file that the video reads.
					IPresentationTime timgInfo = mediaFileExtractor.cloneSourcePresentationTimeUs();
					audioClip.getPresentationTime().setEnd(timgInfo.getEnd());
					audioClip.getPresentationTime().setStart(timgInfo.getStart());

					audioClip.setStartPresentationTimeUs(presentationTimeOffset);

					// Added after the trimming pass above; the audio loop below reads it only when
					// there are two tracks.
					audioClipContainer.addClip(audioClip);
				}

				preExtractor = mediaFileExtractor;
			}

			ExecutorWrapper audioExecutor = null;
			if(trackCount == 2){
				transAudio = new TranscodingAudio(context);
				transAudio.setWriteChannel(muxer);
				transAudio.setOutputMediaFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
				transAudio.setOnProgressListener(multiListener.getProgressListener(1));

				// Cancel regist
				synchronized (this) {
					cancelables.add(transAudio);
				}

				if (this.isCanceled)
					throw new CancelException("canceled");

				for (AudioClip clip : audioClipContainer) {
					MediaFileExtractor extractor = null;
					if(clip.isLoop()){
						MediaFileLoopExtractor loopExtractor = new MediaFileLoopExtractor(context);
						// A looping clip repeats until the video ends: with a 10 000 000 us video
						// and a start of 4 000 000 us, it fills 6 000 000 us.
						loopExtractor.setLoopPresentationTime(videoDuration - clip.getStartPresentationTimeUs());
						extractor = loopExtractor;
					}else{
						extractor = new MediaFileExtractor(context);
					}

					extractor.setSource(clip, 1);
					readChannels.add(extractor);

					if (!extractor.initialized(clip.getPresentationTime())) {
						throw new InitializedException("MediaFileExtractor initialized fail.");
					}

					transAudio.addReadChannel(extractor);
				}

				// Wrap the audio transcoding for its own thread
				audioExecutor = new ExecutorWrapper(transAudio, "audio");
				audioExecutor.addObserver(executerObserver);
				executerObserver.addExecutors(audioExecutor);
			}

			ExecutorWrapper videoExecutor = new ExecutorWrapper(transVideo, "video");
			videoExecutor.addObserver(executerObserver);
			executerObserver.addExecutors(videoExecutor);

			// audio start
			if (audioExecutor != null)
				audioExecutor.start();

			// Video export
			videoExecutor.start();
			// The video track is joined first, then the audio track; both must finish before an
			// error recorded by the observer is rethrown here.
			videoExecutor.join();

			if (audioExecutor != null)
				audioExecutor.join();

			// Exception
			if (executerObserver.throwable != null)
				throw executerObserver.throwable;

			// 100 Percent
			percentProgress.onChanged(progressMax);

		} catch(CancelException e){
			// Cancellation reports -9999 and other failures report -9000. Both are negative, so
			// they cannot be confused with progress values from 0 up to progressMax.
			MLog.e(Log.getStackTraceString(e));
			if (this.progressListener != null)
				exceptionProgressCallBack(-9999, this.outputFormat.getOutputFile());
		}catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
			if (this.progressListener != null)
				exceptionProgressCallBack(-9000, this.outputFormat.getOutputFile());

		} catch (Throwable e) {
			MLog.e(Log.getStackTraceString(e));
			if (this.progressListener != null)
				exceptionProgressCallBack(-9000, this.outputFormat.getOutputFile());

		} finally {
			// Runs on success, cancel and failure alike, releasing whatever was created before the
			// point of exit; each null check covers an earlier exit.
			if (transVideo != null)
				transVideo.release();

			if (transAudio != null)
				transAudio.release();

			if (muxer != null)
				muxer.release();

			if (executerObserver != null)
				executerObserver.release();

			if(videoClipContainer != null){
				for(IClip clip : videoClipContainer)
					clip.release();
				videoClipContainer.release();
			}

			if(audioClipContainer != null){
				for(IClip clip : audioClipContainer)
					clip.release();
				audioClipContainer.release();
			}

			// Extractors are added to readChannels as soon as they are created, so even one whose
			// initialization failed is released here.
			for (MediaFileExtractor extractor : readChannels)
				extractor.release();
			readChannels.clear();

			MLog.d("export done.");
		}
	}

	@Override
	public void cancel() {
		this.isCanceled = true;

		synchronized (this) {
			for (Cancelable cancelable : this.cancelables) {
				MLog.i("cancel : " + cancelable);
				if (cancelable != null)
					cancelable.cancel();
			}
			// Cleared after cancelling, so a later cancel does not reach the same transcoders
			// twice; transcoders registered afterwards rely on isCanceled instead.
			this.cancelables.clear();
		}
	}

	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	/**
	 * Called from the export and transcoder threads; it only posts the code, so onProgressListener
	 * is invoked on the main thread.
	 */
	private OnProgressListener progressListener = new OnProgressListener() {
		public void onChanged(int progressCode) {
			if (uiHandler != null)
				uiHandler.sendEmptyMessage(progressCode);
		}
	};

	Handler.Callback progressHandlerCallBack = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (onProgressListener != null)
				onProgressListener.onChanged(msg.what);
			return true;
		}
	};

	/**
	 * Returns 0 with no video clips and 1 for video only. It returns 2 when there is any audio
	 * clip, or when the project is not muted and at least one video clip has audio. Example: two
	 * video clips, one with sound, no audio clips and an unmuted project give 2.
	 */
	private int getExportTrackCount() {
		int trackCount = 0;
		if (editorProject.getVideoClipContainer().size() != 0) {
			++trackCount;

			if (editorProject.getAudioClipContainer().size() > 0) {
				++trackCount;
			} else if (!editorProject.isMute()) {
				Iterator<VideoClip> iter = editorProject.getVideoClipContainer().iterator();
				while (iter.hasNext()) {
					VideoClip videoClip = iter.next();
					if (videoClip.getMediaFileInfo().hasAudio()) {
						++trackCount;
						break;
					}
				}
			}
		}

		return trackCount;
	}

	/**
	 * Deletes any partially written output file before reporting the code through the same handler
	 * path as progress.
	 */
	private void exceptionProgressCallBack(int eventCode, String outputFile) {
		if (outputFile != null) {
			File file = new File(outputFile);
			if (file.exists())
				file.delete();
		}

		progressListener.onChanged(eventCode);
	}

	/**
	 * Runs one transcoder on its own named thread and reports any throwable from execute to its
	 * observers. Observers are dropped once execute returns or fails. join requires start to have
	 * been called first.
	 */
	class ExecutorWrapper extends Observable implements Runnable {
		private ITransCoding transCoding = null;
		private Thread thread = null;
		private String name = null;

		public ExecutorWrapper(ITransCoding transCoding, String name){
			this.transCoding = transCoding;
			this.name = name;
		}

		@Override
		public void run() {
			try {
				transCoding.execute();
			} catch (Throwable e) {
				setChanged();
				notifyObservers(e);
			}

			deleteObservers();
		}

		public void start() {
			thread = new Thread(this, "ExecutorWrapper#"+this.name);
			thread.start();
		}

		public void join() throws Throwable {
			thread.join();
		}

		public void stop() {
			transCoding.stop();
		}
	}

	/**
	 * Shared by the audio and video wrappers. A reported failure is stored and stops every
	 * registered transcoder, so one failed track also ends the other. The methods are synchronized
	 * because both wrapper threads may call update.
	 */
	class ExecutorObserver implements Observer{
		public Throwable throwable;
		private ArrayList<ExecutorWrapper> list = null;

		ExecutorObserver(){
			list = new ArrayList<TranscodingExportImpl.ExecutorWrapper>();
		}

		@Override
		public synchronized void update(Observable obs, Object arg) {
			if(arg != null && arg instanceof Throwable){
				throwable = (Throwable)arg;
				MLog.i("ExecutorObserver update : "+Log.getStackTraceString((Throwable)arg));

				for(ExecutorWrapper capturer : list)
					capturer.stop();
			}
		}

		public synchronized void addExecutors(ExecutorWrapper executos){
			if(list != null)
				list.add(executos);
		}

		/**
		 * After release the list is null, so addExecutors does nothing and update has no wrappers
		 * to stop.
		 */
		public synchronized void release(){
			if(list != null){
				list.clear();
				list = null;
			}
		}
	}
}
