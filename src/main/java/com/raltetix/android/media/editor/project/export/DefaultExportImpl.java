/*
 * Exports an editor project's video clips and background audio into one output file on a worker
 * thread, and reports progress on the main thread. run() first checks whether every clip can skip
 * transcoding, wraps each clip that needs rework in an ExportClip, and then takes one of three
 * paths: a single clip exported directly, a single clip with background audio mixed in, or several
 * clips exported, merged and optionally mixed with audio. Each stage publishes its worker in
 * cancelable so that cancel() can stop it. Failures end as negative codes (-4400, -9999, -9000)
 * sent to the same listener that progress goes to, and intermediate ExportClip outputs are deleted
 * when run ends.
 */
package com.raltetix.android.media.editor.project.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mpatric.mp3agic.InvalidDataException;
import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.RSMediaEditorIFrameImpl;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.ClipContainer;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.project.ExportClip;
import com.raltetix.android.media.editor.project.IExportable;
import com.raltetix.android.media.editor.project.RSEditorProject;
import com.raltetix.android.media.editor.transcoding.TranscodingVideo;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.android.media.utils.MediaCodecUtils;
import com.raltetix.android.progress.IProgressable;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

@TargetApi(19)
public class DefaultExportImpl implements IExportable, Runnable  {
	private TranscodingVideo.VideoOutputFormat outputFormat = null;
	private OnProgressListener onProgressListener = null;
	private Handler uiHandler =null;
	/**
	 * cancel() sets this from the caller's thread and checkCanceled reads it on the worker thread.
	 * execute resets it before starting each new thread.
	 */
	private boolean isCanceled = false;
	/**
	 * Holds the stage that is running now (an ExportClip or an RSMediaEditorIFrameImpl). It is
	 * written and read only inside synchronized(this), so cancel() never races with a stage swap.
	 */
	private Cancelable cancelable = null;
	/**
	 * Holds the reference clip for the format comparison. When it is null, checkVideoClips forces
	 * transcoding of every clip.
	 */
	private VideoClip baseClip = null;
	private RSEditorProject editorProject = null;
	private Context context = null;
	private Thread thread =null;
	
	public DefaultExportImpl(Context context, RSEditorProject editorProject, VideoClip baseClip, TranscodingVideo.VideoOutputFormat outputFormat) {
		MLog.i("DefaultExportImpl create");
		MLog.v("baseClip : " + baseClip);
		MLog.v("outputFormat : " + outputFormat);
		MLog.v("editorProject : " + editorProject);
		this.context = context;
		this.baseClip = baseClip;
		this.outputFormat = outputFormat;
		this.editorProject = editorProject;

		// Binding the handler to the main looper moves progress messages posted from the worker
		// thread onto the UI thread before onProgressListener sees them.
		uiHandler = new Handler(context.getMainLooper(), progressHandlerCallBack);
	}
	
	
	/**
	 * Each stage calls this right after it publishes cancelable. A cancel that comes before
	 * publishing is caught by the flag, and one that comes after reaches the stage through
	 * cancelable.cancel().
	 */
	private void checkCanceled() throws CancelException {
		if(isCanceled) {
			throw new CancelException("Export canceled");
		}
	}

	@Override
	public void execute() {
		// A run that is still alive is cancelled and joined before the flag is reset. Otherwise
		// clearing isCanceled could let the old thread keep writing to the same output.
		if(thread != null && thread.isAlive()) {
			cancel();
			
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isCanceled = false;
		
		thread = new Thread(this);
		thread.start();
	}

	// 작업이 돌고 있는 중인가?
	@Override
	public boolean isAlive() {
		if(thread != null) {
			return thread.isAlive();
		}
		return false;
	}

	@Override
	public void run() {
		ClipContainer<VideoClip> videoClipContainer = editorProject.getVideoClipContainer();
		ClipContainer<AudioClip> audioClipContainer = editorProject.getAudioClipContainer();
		
		ClipContainer<IClip> outputClipContainer = new ClipContainer<IClip>(context);
		
		try {
			PercentProgress percentProgress = new PercentProgress();
			percentProgress.setOnProgressListener(progressListener);
			Iterator<VideoClip> videoClipIterator = videoClipContainer.iterator();
						
			// checkVideoClips uses up this iterator, so a fresh one is taken below before the
			// clips are wrapped.
			boolean isTransCoding = checkVideoClips(videoClipIterator);
			MLog.v("isTranscoding : " + isTransCoding);
			videoClipIterator = videoClipContainer.iterator();
			
			/*
			 * outputClipContainer에 모든 Clip이 담긴다.
			 * 아래의 조건이 만족되면 videoClip이 그대로 들어가고
			 * 그 외의 경우는 ExportClip으로 변경되어 담긴다.  
			 */
			while (videoClipIterator.hasNext()) {
				VideoClip videoClip = videoClipIterator.next();
				
				// Once any clip fails the checks, every clip is re-encoded to the output format so
				// that the merged pieces all match.
				if(isTransCoding) {
					ExportClip exportClip = new ExportClip(context, videoClip);
					exportClip.setOutputMediaFormat(outputFormat.getMediaFormat());
					exportClip.setUseTranscoding(true);
					outputClipContainer.addClip(exportClip);
					
					continue;
				}
				// 시간이 개조되지 않고 Mute 처리되지 않은 경우 재처리 할 필요가 없다 
				if(videoClip.getPresentationTime().equals(videoClip.getPurePresentationTime()) && !videoClip.isMute()) {
					outputClipContainer.addClip(videoClip);
				} else {
					ExportClip exportClip = new ExportClip(context, videoClip);
					exportClip.setUseTranscoding(false); // cpu native 모드로 동작
					outputClipContainer.addClip(exportClip);
				}
			}
			
			// For example, three output clips where two are ExportClips, with background audio:
			// 100 for the merge, plus 200, plus 100, giving 400.
			long maxProgress = getMaxProgress(outputClipContainer);  
			percentProgress.setMax(maxProgress);
			
			// 프로그래스 한번 초기화
			percentProgress.init();

			MLog.v("outputClipContainer size("+outputClipContainer.size()+")");
			
			// 처리해야 하는 영상이 하나인 경우 
			if(outputClipContainer.size() == 1) {
				// BGM 관련 처리를 하지 않는다.
				if(audioClipContainer.size() == 0) {
					// A single clip with no background audio is written straight to the final
					// output file, so no merge step is needed.
					IClip clip = outputClipContainer.getClip(0);
					// This clip already needs rework, so it is exported with the output format
					// straight into the final file.
					if(clip instanceof ExportClip) {
						ExportClip exportClip = (ExportClip)clip;
	  					synchronized (this) {
	  						cancelable = exportClip;
	  					}
	  					
		            	checkCanceled(); // 취소 여부에 따라 Exception 을 발생

						final OnProgressListenrImpl onProgressListenr = new OnProgressListenrImpl(percentProgress);
						exportClip.setOutputMediaFormat(outputFormat.getMediaFormat());
	        			exportClip.export(outputFormat.getOutputFile(), onProgressListenr);
	        			
	        			// -9999 from the exporter means it was cancelled. Any other negative value
	        			// counts as a general failure, and run's catch blocks turn both into error
	        			// codes.
	        			if(onProgressListenr.isSuccess() < 0) {
	        				if(onProgressListenr.isSuccess == -9999) {
	        					throw new CancelException("canceled.");
	        				}
							throw new Exception("Export fail.");
						}
	        			percentProgress.update();	
					} else {
						// An unchanged clip is still wrapped in an ExportClip to write the output
						// file. Its progress has a single 0–100 range and is forwarded to
						// percentProgress as it arrives.
						percentProgress.setMax(100);
						ExportClip exportClip = new ExportClip(context, clip);
						exportClip.setOutputMediaFormat(outputFormat.getMediaFormat());
						synchronized (this) {
	  						cancelable = exportClip;
	  					}
						
		            	checkCanceled();
		            	
						
						exportClip.export(outputFormat.getOutputFile(), new OnProgressListener() {
							
							@Override
							public void onChanged(int progress) {
								percentProgress.onChanged(progress);
							}
						});
						exportClip.release();
					}
				}
				// 사운드가 포함된 경우 
				else {
					// Only an ExportClip is processed here. Its written file then becomes the
					// video that the background audio is mixed into.
					exportClip(outputClipContainer, percentProgress);
					IClip clip = outputClipContainer.getClip(0);
					if(clip instanceof ExportClip) {
						ExportClip exportClip = (ExportClip)clip;
						VideoClip videoClip = new VideoClip(context, exportClip.getOutputSource());
						doAudioChangeProcess(videoClip, audioClipContainer, percentProgress, outputFormat.getOutputFile());
						videoClip.release();
					} else {
						// doAudioChangeProcess may release the clip it gets, so it gets a clone of the project's clip.
						doAudioChangeProcess((VideoClip)((VideoClip)outputClipContainer.getClip(0)).clone(), audioClipContainer, percentProgress, outputFormat.getOutputFile());
					}
				}
			} else {
				// 2. Export Clip
				exportClip(outputClipContainer, percentProgress);
				
				/* 3. Merge */
				// 영상 합치기를 1차로 진행하다
				if(audioClipContainer.size() > 0) {
					// 합치기를 하고 합쳐진 데이터로 Audio를 변경하도록 해야 한다. 
					String videoTempFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".videoTemp.mp4";
					// The merged video goes to a hidden temporary file on external storage and is
					// then mixed with the audio into the final output. The finally block removes
					// the temporary file whether mixing succeeds or throws.
					try {
						doVideoMergeProcess(outputClipContainer, percentProgress, videoTempFile);
						VideoClip videoClip = new VideoClip(context, videoTempFile);
						// The project's mute flag is carried onto the merged clip, and
						// doAudioChangeProcess reads the project flag to choose between replacing
						// and combining the audio.
						videoClip.setMute(editorProject.isMute());
						doAudioChangeProcess(videoClip, audioClipContainer, percentProgress, outputFormat.getOutputFile());
						videoClip.release();
					} finally {
						if(videoTempFile != null && new File(videoTempFile).exists()) {
							new File(videoTempFile).delete();
						}
					}
				} else {
					// With no background audio, the merge writes the final output directly.
					doVideoMergeProcess(outputClipContainer, percentProgress, outputFormat.getOutputFile());
				}
			}
		} catch (InvalidDataException e) {
			// InvalidDataException comes from checkTransCodeing when a clip has no video track,
			// and it is reported as -4400.
			MLog.e(Log.getStackTraceString(e));
            if(progressListener != null) progressListener.onChanged(-4400);
		} catch (CancelException e) {
			MLog.e(Log.getStackTraceString(e));
            if(progressListener != null) progressListener.onChanged(-9999);
		} catch (Exception e) {
			MLog.e(Log.getStackTraceString(e));
            if(progressListener != null) progressListener.onChanged(-9000);
		}finally {
			// Runs for success, cancel and failure alike, so intermediate export files do not pile
			// up.
			delete(outputClipContainer);
		}
		
		MLog.i("DefaultExportImpl done.");
	}

	/*
	 * 모든 영상이 기준 영상과 같은 형식이면 false, 하나라도 다르면 transcoding 이 필요하므로 true 를 반환한다.
	 */
	private boolean checkVideoClips(Iterator<VideoClip> videoClipIterator) throws InvalidDataException {
		// Any failed check returns true at once. The method returns false only when every clip
		// passes every check, and an empty container also gives false.
		boolean isTransCoding = true;
		while (videoClipIterator.hasNext()) {
			VideoClip videoClip = videoClipIterator.next();
			
			if(baseClip == null) 			return isTransCoding;	// 기준 영상이 없어서..
			// A clip whose volume is not exactly 1 needs its audio re-encoded.
			if(videoClip.getVolumes() != 1)	return isTransCoding; 	// 오디오가 조절된 영상은 처리해 주어야 한다.
			if(checkTransCodeing(videoClip))return isTransCoding;
			if(MediaCodecUtils.checkSameFormat(baseClip, videoClip) == false) return isTransCoding;
			// The clip's size must match the output format exactly. For example, 1920x1080 against
			// 1280x720 forces transcoding.
			if(checkResolution(videoClip.getMediaFileInfo().getVideoFormat(), outputFormat.getMediaFormat()) == false) return isTransCoding;
		}
		isTransCoding = false;
		return isTransCoding;
	}
	
	
	/*
	 * 영상 해상도 체크 
	 */
	private boolean checkResolution(MediaFormat videoFormat, MediaFormat outputMediaFormat) {
		// getInteger throws if either format lacks width or height, and run's general catch
		// reports that as -9000.
		int width 	= videoFormat.getInteger(MediaFormat.KEY_WIDTH);
		int height 	= videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
		int outputWidth = outputMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
		int outputHeight= outputMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
		
		
		return width == outputWidth && height == outputHeight;
	}

	/* 배경음 합치기 
	 * background Sound Mix
	 * - 배경음이 하나인 경우로 loop이 설정되어 있지 않는 경우 
	 * */
	private void doAudioChangeProcess(VideoClip videoClip, 
			ClipContainer<AudioClip> audioClipContainer, 
			PercentProgress percentProgress, 
			String outputFile) throws CancelException, IOException {
		// The listener records a negative result for the check made after the editor call returns,
		// and passes non-negative progress to percentProgress.
		OnProgressListenrImpl onProgressListenr = new OnProgressListenrImpl(percentProgress);
		
		RSMediaEditorIFrameImpl mediaEditorIFrame = new RSMediaEditorIFrameImpl(context);
		synchronized (this) {
			cancelable = mediaEditorIFrame;
		}
        checkCanceled();
        
        mediaEditorIFrame.setOnProgressListener(onProgressListenr);
        
        
        // The video's own audio is replaced only when the project is muted and there is a single
        // non-looping track. In every other case all audio clips are combined with the video's
        // sound.
        if(editorProject.isMute() && audioClipContainer.size() == 1 && !audioClipContainer.getClip(0).isLoop()) {
        	mediaEditorIFrame.doChangeBackGroundMusic(videoClip.getSource(), audioClipContainer.iterator().next().getSource(), outputFile);
        } else {
        	// The container is copied into an array in iteration order, which is the form
        	// doCombineBackGroundMusic takes.
        	IClip[] audioClips = new IClip[audioClipContainer.size()];
        	int index = 0;
        	Iterator<AudioClip> clipIterator = audioClipContainer.iterator();
        	while(clipIterator.hasNext()) {
        		audioClips[index++] = clipIterator.next();
        	}
        	mediaEditorIFrame.doCombineBackGroundMusic(videoClip, audioClips, outputFile);
        	videoClip.release();
        }
        
        // -9999 becomes a CancelException so that run reports a cancel instead of an I/O failure.
        if(onProgressListenr.isSuccess() < 0) {
        	if(onProgressListenr.isSuccess == -9999) {
				throw new CancelException("canceled.");
			}
        	throw new IOException("change background music error.");
        }
	}


	/* 
	 * Video 합치기 작업을 진행한다. 
	 * Retouch, Video, Image, etc 
	 * 내부적으로 params에 해당하는 IClip을 합치기 작업을 진행한다.
	 */
	private void doVideoMergeProcess(ClipContainer<IClip> mergeClipContainer, 
			PercentProgress percentProgress, 	
			String outputFile) throws CancelException, Exception {
		
		// The paths are gathered in container order, and that order is the order of the merged
		// timeline.
		ArrayList<String> videos = new ArrayList<String>();
		
        Iterator<IClip> mergeClipIterator = mergeClipContainer.iterator();
        while(mergeClipIterator.hasNext()) {
        	IClip clip = mergeClipIterator.next();
        	if(clip instanceof ExportClip) {
        		// An ExportClip contributes the file it was exported to, so exportClip must run
        		// before this method.
        		videos.add(((ExportClip)clip).getOutputSource());
        	} else {
        		videos.add(clip.getSource());
        	}
        }

		OnProgressListenrImpl onProgressListenr = new OnProgressListenrImpl(percentProgress);
		RSMediaEditorIFrameImpl mediaEditorIFrame = new RSMediaEditorIFrameImpl(context);
		synchronized (this) {
			cancelable = mediaEditorIFrame;
		}
        checkCanceled();
        mediaEditorIFrame.setOnProgressListener(onProgressListenr);

	    // Writes the concatenation of the listed files into outputFile and reports progress
	    // through onProgressListenr.
	    mediaEditorIFrame.doMergeMP4(videos, outputFile);
	    
		if(onProgressListenr.isSuccess() < 0) {
			
			if(onProgressListenr.isSuccess == -9999) {
				throw new CancelException("canceled.");
			}
			
			throw new Exception("videoClips merge error.");
		}
		
		// Called once per finished stage, as after each clip export, so the merge takes up one
		// step of percentProgress.
		percentProgress.update();
	}


	/*
	 * Video/Audio Mime 과 Track 수를 체크하여 transcoding 이 필요한지 확인한다.
	 */
	private boolean checkTransCodeing(IClip clip) throws InvalidDataException {
		// Returns false only for H.264 video, AAC audio if there is any audio, at most two tracks,
		// and two tracks only when they are one audio and one video. For example, a file with a
		// single AVC track returns false. A file with no video track throws.
		boolean useTransCoding = true;
		MediaFileInfo mediaFileInfo = clip.getMediaFileInfo();
		
		String videoClipMime = mediaFileInfo.getVideoFormat().getString(MediaFormat.KEY_MIME);
		if(!videoClipMime.equals("video/avc")) {
			MLog.w("checkTransCodeing " + clip.getSource() + " - videoClipMime : " + videoClipMime);
			return useTransCoding;
		}

		if(mediaFileInfo.hasAudio()) {
			String audioClipMime = mediaFileInfo.getAudioFormat().getString(MediaFormat.KEY_MIME);
			if(!audioClipMime.equals("audio/mp4a-latm")) {
				MLog.w("checkTransCodeing " + clip.getSource() + " - audioClipMime : " + audioClipMime);
				return useTransCoding;
			}
		}
		
		int trackCount = mediaFileInfo.getTrackCount();
		if(trackCount > 2) {
			MLog.w("checkTransCodeing " + clip.getSource() +" - trackCount : " + trackCount);
			return useTransCoding;
		}
		if(trackCount == 2 && (!mediaFileInfo.hasAudio() || !mediaFileInfo.hasVideo())) {
			MLog.w("checkTransCodeing  "+clip.getSource()+" - trackCount : " + trackCount + ", hasAudio("+mediaFileInfo.hasAudio()+"), hasVideo("+mediaFileInfo.hasVideo()+")");
			return useTransCoding;
		}
		
		if(mediaFileInfo.hasVideo()) {
			useTransCoding = false;
		} else {
			// This is reached only when the container checks pass but there is no video track, and
			// run reports it as -4400.
			throw new InvalidDataException("not found video track" + clip.getSource());
		}
		
		return useTransCoding;
	}
	
	
	/* 임시 저장 파일을 삭제 한다. */
	private void delete(ClipContainer<IClip> outputClipContainer) {
		// Only ExportClip outputs are temporary files. Clips passed through unchanged point at
		// user source files and are left alone.
		for(IClip outClip :outputClipContainer) {
			if(outClip instanceof ExportClip) {
				File file = new File(((ExportClip)outClip).getOutputSource());	
				if(file.exists()) {
					file.delete();
				}
			}
		}
	}
	
	
	/*
	 * Export Plugin을 이용하여 영상을 내보내기 처리를 진행한다. 
	 */
	private void exportClip(ClipContainer<IClip> exportClipContainer, 
			PercentProgress percentProgress) throws Exception {

        Iterator<IClip> exportClipIterator = exportClipContainer.iterator();
        while(exportClipIterator.hasNext()) {
        	IClip clip = exportClipIterator.next();

			// Clips that are not ExportClips need no export, and doVideoMergeProcess uses their
			// sources directly.
			if(clip instanceof ExportClip) {
				ExportClip exportClip = (ExportClip)clip;
  					synchronized (this) {
  						cancelable = exportClip;
  					}
  					
            	checkCanceled(); // 취소여부 확인 

				final OnProgressListenrImpl onProgressListenr = new OnProgressListenrImpl(percentProgress);
    			// Each clip exports to its own output path, and doVideoMergeProcess later reads
    			// that path.
    			exportClip.export(exportClip.getOutputSource(), onProgressListenr);
    			if(onProgressListenr.isSuccess() < 0) {
    				if(onProgressListenr.isSuccess == -9999) {
    					throw new CancelException("canceled.");
    				}
					throw new Exception("Export fail.");
				}

        		percentProgress.update();	
			}
        }
	}
	
	@Override
	public void cancel() {
		// The flag is set before the lock is taken, so a stage that has not yet published itself
		// still stops at its checkCanceled.
		isCanceled = true;
		synchronized (this) {
			if(cancelable != null) {
				cancelable.cancel();
			}	
		}
	}


	@Override
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	
	// 병합이 필요하면 100, ExportClip 마다 100, 배경음이 있으면 100 을 더한다.
	private long getMaxProgress(ClipContainer<IClip> outputVideoClipContainer) {
		// Each stage is worth 100 units. A single unchanged clip with audio gives 100, and a
		// single unchanged clip without audio gives 0, which that branch later replaces with 100.
		long maxProgress = 0;
        ClipContainer<AudioClip> audioClipContainer = editorProject.getAudioClipContainer();
		
        if(outputVideoClipContainer.size() > 1) {
        	maxProgress = 100;
        }
        
        for (IClip clip : outputVideoClipContainer) {
			if(clip instanceof ExportClip) {
				maxProgress += 100;
			}
		}

		if(audioClipContainer.size() > 0) {
			maxProgress += 100;
		}
		
		return maxProgress;
	}

	/**
	 * Wraps one editor call. It forwards non-negative progress to callBack and keeps the most
	 * recent negative value as the failure code, and it starts at 100, which means success.
	 */
	private class OnProgressListenrImpl implements OnProgressListener {
		private IProgressable callBack = null;
		private int isSuccess = 100;
		
		public OnProgressListenrImpl(IProgressable callBack) {
			this.callBack = callBack;
		}

		@Override
		public void onChanged(int progress) {
			if(progress < 0) {
				MLog.e("error : " + progress);
				isSuccess = progress; 
			}else {
				callBack.onChanged(progress);
			}
		}
		
		public int isSuccess() {
			return isSuccess;
		}
	};

	/**
	 * Sends each value as Message.what to the main-thread handler, so both percentages and
	 * negative error codes reach the caller the same way.
	 */
	private OnProgressListener progressListener = new OnProgressListener() {
		@Override
		public void onChanged(int progress) {
			if(uiHandler != null) {
				uiHandler.sendEmptyMessage(progress);	
			}
		}
	};
    

	/**
	 * Runs on the main looper and hands each value to onProgressListener, or drops it when no
	 * listener is set.
	 */
	Handler.Callback progressHandlerCallBack = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(onProgressListener != null) {
				onProgressListener.onChanged(msg.what);
			}	
			return true;
		}
	};

}
