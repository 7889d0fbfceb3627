/*
 * Converts one video clip into a new file with a video track and an audio track, running the two
 * transcoders on parallel threads that share one muxer. The clip's video is always transcoded, and
 * its audio is transcoded too unless the clip has none or the output is muted; in that case a
 * dummy audio transcoder covering the clip's duration takes its place. Each transcoder runs inside
 * a RunWrapper thread that observes this object, so a failure in one thread stops the other.
 * Results go out only through the progress listener, with a negative value for each failure kind;
 * execute catches every Throwable and does not rethrow.
 */
package com.raltetix.android.media.editor.transcoding;

import android.content.Context;
import android.util.Log;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.extractor.MediaFileExtractor;
import com.raltetix.android.media.editor.transcoding.out.MediaMuxerImpl;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.InitializedException;
import com.raltetix.android.media.exception.MuxerException;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.android.progress.MultipleProgressListenerImpl;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class TranscodingWrapper extends Observable implements Cancelable {
	private Context context = null;
	/**
	 * Set by cancel, checked before the threads start, and reset in finally so a later execute
	 * starts uncanceled.
	 */
	private boolean isCanceled = false;
	/**
	 * Both threads are created under the lock in execute and read under the same lock by cancel.
	 */
	private RunWrapper audioThread = null;
	private RunWrapper videoThread = null;
	
	public TranscodingWrapper(Context context) {
		this.context = context;
	}
	
	public void execute(VideoClip videoClip, TranscodingVideo.VideoOutputFormat videoOutputFormat, OnProgressListener progressListener) {
		MLog.v("########### TranscodingWrapper ###########");
		MLog.v("source : " + videoClip.getSource());
		MLog.v("videoOutputFormat : " + videoOutputFormat);
		
		PercentProgress percentProgress = new PercentProgress();
		percentProgress.setOnProgressListener(progressListener);
		percentProgress.init();
		
		MultipleProgressListenerImpl progressListenerWrapper = new MultipleProgressListenerImpl(percentProgress);
		MediaMuxerImpl mediaMuxer = null;
		
		try {
			MediaFileInfo mediaFileInfo = videoClip.getMediaFileInfo();
			// Missing media info reaches the catch as an IOException and is reported as -4200.
			if(mediaFileInfo == null) throw new IOException("mediaFileInfo error.");
			
			// always a video track and an audio track (real or dummy)
			int trackCount = 2;
			percentProgress.setMax(200);
			progressListenerWrapper.init(trackCount);

			if(trackCount <= 0) throw new IOException("trackCount error(" + trackCount + ")");
			// A clip without video is rejected before any muxer is created.
			if(!mediaFileInfo.hasVideo()) throw new IOException("not found video track.");
			
			mediaMuxer = new MediaMuxerImpl(context);

			mediaMuxer.setOutputFile(videoOutputFormat.getOutputFile());
			// The muxer is set up for trackCount tracks before either transcoder is built, and
			// both transcoders are given it as their write channel.
			if(!mediaMuxer.initialized(trackCount)) throw new MuxerException("MediaMuxerImpl initialized error.");
			
			TranscodingVideo transcodingVideo = new TranscodingVideo(context);
			
			// transcodingVideo setting.
			transcodingVideo.setOnProgressListener(progressListenerWrapper.getProgressListener(0));
							
			// transcodingVideo input setting.
			MediaFileExtractor videoExtractor = new MediaFileExtractor(context);
			// The indices 0 and 1 passed to setSource match the progress listener indices given to
			// the video and audio transcoders.
			videoExtractor.setSource(videoClip, 0);
			videoExtractor.initialized(videoClip.getPresentationTime());
			transcodingVideo.setReadChannel(videoExtractor);
			
			// transcodingVideo output setting.
			transcodingVideo.setWriteChannel(mediaMuxer);
			transcodingVideo.setOutputMediaFormat(videoOutputFormat.getMediaFormat());
			
			// Cancel takes the same lock, so it sees either no threads or both of them.
			synchronized(this) {
				if(mediaFileInfo.hasAudio() && !videoOutputFormat.isMute()) {
					// transcodingAudio input setting.
					IPresentationTime videoPresentationTime = videoExtractor.cloneSourcePresentationTimeUs();
					
					AudioClip audioClip = videoClip.createAudioClip();
					audioClip.getPresentationTime().setStart(videoPresentationTime.getStart());
					audioClip.getPresentationTime().setEnd(videoPresentationTime.getEnd());
					
					TranscodingAudio transcodingAudio = new TranscodingAudio(context);
					transcodingAudio.setOnProgressListener(progressListenerWrapper.getProgressListener(1));
								
					MediaFileExtractor audioExtractor = new MediaFileExtractor(context);
					audioExtractor.setSource(audioClip, 1);
					audioExtractor.initialized(audioClip.getPresentationTime());
					
					transcodingAudio.setReadChannel(audioExtractor);
					// transcodingAudio output setting.
					transcodingAudio.setWriteChannel(mediaMuxer);
					transcodingAudio.setOutputMediaFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
					
					audioThread = new RunWrapper(transcodingAudio);
					addObserver(audioThread);
				} else {
					// Without usable audio, a dummy transcoder for the clip's duration still
					// supplies the second track and the second progress listener.
					TranscodingDummyAudio dummyAudio = new TranscodingDummyAudio(context);
					dummyAudio.setOnProgressListener(progressListenerWrapper.getProgressListener(1));
					dummyAudio.setDurationUs(videoClip.getDuration());
					dummyAudio.setWriteChannel(mediaMuxer);
					dummyAudio.setOutputMediaFormat(TranscodingAudio.AudioOutputFormat.getMediaFormat());
					audioThread = new RunWrapper(dummyAudio);
					addObserver(audioThread);
				}
				videoThread = new RunWrapper(transcodingVideo);
				addObserver(videoThread);
			}

			// A cancel that came before the threads existed only set the flag; this check turns it
			// into the -9999 report.
			if(isCanceled) {
				throw new CancelException("transcoding wrapper canceled");
			}
			
			videoThread.start();
			if(audioThread != null) audioThread.start();
			
			// Both threads are joined before their errors are inspected, and a video error is
			// reported in preference to an audio error.
			videoThread.join();
			if(audioThread != null) audioThread.join();
			
			MLog.v("transcodingWrapper done");
			
			if(videoThread.throwable != null) {
				throw videoThread.throwable;
			}
			
			if(audioThread != null && audioThread.throwable != null) {
				throw audioThread.throwable;
			}
		} catch(Throwable t) {
			MLog.w(Log.getStackTraceString(t));
			
			// The first matching branch picks the value: -4100 for init, -9999 for cancel, -4200
			// for I/O, -4800 for interrupt, -4300 for the muxer and -4900 for any other Exception.
			if(t instanceof InitializedException) {
				if(progressListener != null) progressListener.onChanged(-4100);
			} else if(t instanceof CancelException) {
				if(progressListener != null) progressListener.onChanged(-9999);
			} else if(t instanceof IOException) {
				if(progressListener != null) progressListener.onChanged(-4200);
			} else if(t instanceof InterruptedException) {
				if(progressListener != null) progressListener.onChanged(-4800);
			} else if(t instanceof MuxerException) {
				if(progressListener != null) progressListener.onChanged(-4300);
			} else if(t instanceof Exception) {
				if(progressListener != null) progressListener.onChanged(-4900);
			}
		} finally {
			// Runs on success and on failure: the muxer and both transcoders are released,
			// observers are dropped and the cancel flag is cleared.
			if(mediaMuxer != null) mediaMuxer.release();
			if(videoThread != null) { videoThread.release(); videoThread = null; }
			if(audioThread != null) { audioThread.release(); audioThread = null; }
			deleteObservers();
			isCanceled = false;
		}
	}
	
	public void execute(String file, TranscodingVideo.VideoOutputFormat videoOutputFormat, OnProgressListener progressListener) {
		execute(file, videoOutputFormat, null, progressListener);
	}
	
	/**
	 * A null presentationTime keeps the clip's own window; an IOException thrown while the clip is
	 * being built is reported as -4200, the same value the main path uses.
	 */
	public void execute(String file, TranscodingVideo.VideoOutputFormat videoOutputFormat, IPresentationTime presentationTime, OnProgressListener progressListener) {
		try {
			VideoClip videoClip = new VideoClip(context, file);
			if(presentationTime != null) {
				videoClip.getPresentationTime().setStart(presentationTime.getStart());
				videoClip.getPresentationTime().setEnd(presentationTime.getEnd());
			}
			execute(videoClip, videoOutputFormat, progressListener);
		} catch (IOException e) {
			if(progressListener != null) progressListener.onChanged(-4200);
		}
	}

	@Override
	public void cancel() {
		isCanceled = true;
		MLog.i("cancel transcodingWrapper");
		synchronized(this) {
			if(videoThread != null) videoThread.cancel();
			if(audioThread != null) audioThread.cancel();
		}
	}
	
	// 실제 thread 객체를 실행시킬 class 객체.
	private class RunWrapper extends Thread implements Cancelable, Observer {
		/**
		 * Emptied by release, after which cancel and update do nothing.
		 */
		private ITransCoding transCoding = null;
		/**
		 * Written on this thread and read by execute after join, which guarantees the write is
		 * visible there.
		 */
		private Throwable throwable = null;
		
		public RunWrapper(ITransCoding transCoding) {
			this.transCoding = transCoding;
		}
		
		@Override
		public void run() {
			try {
				MLog.i("RunWrapper enter : " + transCoding);
				// Any Throwable from the transcoder is stored rather than allowed to escape the
				// thread.
				transCoding.execute();
			} catch(Throwable t) {
				MLog.e(Log.getStackTraceString(t));
				throwable = t;
				// setChanged, notifyObservers and deleteObserver belong to the enclosing
				// TranscodingWrapper, so every registered RunWrapper, this one included, gets
				// update and stops its transcoder; removing this wrapper afterwards keeps a later
				// failure on the other thread from stopping it again.
				setChanged();
				notifyObservers();
				deleteObserver(this);
			} finally {
				MLog.i("RunWrapper done : " + transCoding);
			}
		}
		
		@Override
		public void cancel() {
			MLog.i("cancel");
			if(transCoding != null) transCoding.cancel();
		}
		
		public void release() {
			MLog.i("release");
			if(transCoding != null) {
				transCoding.release();
				transCoding = null;
			}
		}

		@Override
		public void update(Observable observable, Object data) {
			MLog.w("update stop");
			if(transCoding != null) transCoding.stop();
		}
	}
}
