/*
 * Wraps a clip for export, passing each clip query through to the wrapped clip. export picks a
 * trim through RSMediaEditorIFrameImpl or a transcode through TranscodingWrapper by the
 * useTranscoding flag, writing to a given path or to a unique name derived from the clip's source.
 * Each run publishes its worker under the instance lock so cancel can reach it, and a cancel made
 * before the worker starts is reported to the listener instead of running.
 */
package com.raltetix.android.media.editor.project;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaFormat;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.RSMediaEditorIFrameImpl;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.clips.Volume;
import com.raltetix.android.media.editor.transcoding.TranscodingVideo;
import com.raltetix.android.media.editor.transcoding.TranscodingWrapper;
import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.util.FileUtil;
import com.raltetix.util.rslog.MLog;

@TargetApi(16)
public class ExportClip implements Cancelable, IClip {
	private IClip clip = null;
	private Context context = null;
	
	private String exportFileName = null;
	
	private MediaFormat outputMediaFormat;
	private Cancelable currentCancelable = null;
	/**
	 * Never set back to false, so after one cancel each later export on this instance reports the
	 * cancel state without running.
	 */
	private boolean isCanceled = false;
	
	/**
	 * When true, outputMediaFormat must be set before export and the clip must be a VideoClip.
	 */
	private boolean useTranscoding = false;
	
	
	public ExportClip(Context context, IClip clip) {
		this.context = context;
		this.clip = clip;
	}

	@Override
	public String getSource() {
		return clip.getSource();
	}

	@Override
	public IPresentationTime getPurePresentationTime() {
		return clip.getPurePresentationTime();
	}

	@Override
	public IPresentationTime getPresentationTime() {
		return clip.getPresentationTime();
	}

	@Override
	public void release() {
		// Only drops the reference to the current worker; the wrapped clip is kept.
		currentCancelable = null;
	}

	@Override
	public MediaFileInfo getMediaFileInfo() {
		return clip.getMediaFileInfo();
	}

	@Override
	public void setVolumes(float volums) {
		clip.setVolumes(volums);
	}

	@Override
	public float getVolumes() {
		return clip.getVolumes();
	}

	@Override
	public Volume getVolumeClass() {
		return clip.getVolumeClass();
	}

	@Override
	public long getDuration() {
		return clip.getDuration();
	}
	
	@Override
	public boolean isEditable() {
		return clip.isEditable();
	}

	public String getOutputSource(){
		// Computed on first use and cached, so repeated calls reuse one output name.
		if(exportFileName == null){
			exportFileName = FileUtil.getUniqueFileName(clip.getSource());
		}
		
		return exportFileName;
	}
	
	public void export(OnProgressListener progressListener){
		export(getOutputSource(), progressListener);
	}
	
	public void export(String output, OnProgressListener progressListener){
		if(useTranscoding){
			exportTransCoding(output, outputMediaFormat, progressListener);
		}else{
			exportTrim(output, progressListener);
		}
	}
	
	
	@Override
	public void cancel(){
		MLog.i("cancel..");
		
		// Set before the lock so an export that has not yet published its worker still sees it.
		isCanceled = true;
		
		synchronized (this) {
			if(currentCancelable != null){
				currentCancelable.cancel();
			}
		}
	}
	
	public void setOutputMediaFormat(MediaFormat outputMediaFormat){
		this.outputMediaFormat = outputMediaFormat;	
	}
	
	public void setUseTranscoding(boolean useTranscoding){
		this.useTranscoding = useTranscoding;
	}
	
	private void exportTrim(String output, OnProgressListener progressListener){
		RSMediaEditorIFrameImpl currentMediaEditor = null;
		
		// The worker is published under the lock before the flag is checked, so a cancel either
		// reaches the worker through cancel or is seen by the check.
		synchronized (this) {
			currentMediaEditor = new RSMediaEditorIFrameImpl(context);
			currentCancelable = currentMediaEditor;
		}
		
		if(isCanceled){
			MLog.w("canceled");
			if(progressListener != null){
				// cancel state
				progressListener.onChanged(-9999);
			}
		}else{
			currentMediaEditor.setOnProgressListener(progressListener);
			
			boolean isMute = false;
			// Only a VideoClip carries a mute setting; any other clip is trimmed with sound.
			if(clip instanceof VideoClip){
				isMute = ((VideoClip) clip).isMute();
			}
			
			currentMediaEditor.doTrimVideo(clip.getPresentationTime(), clip.getSource(), output, isMute);
		}
	}
	
	private void exportTransCoding(String output,  MediaFormat outputVideoFormat, OnProgressListener progressListener){
		TranscodingWrapper transcodingWrapper = null;

		synchronized (this) {
			transcodingWrapper = new TranscodingWrapper(context);
			currentCancelable = transcodingWrapper;
		}
		
		if(isCanceled){
			MLog.w("canceled");
			if(progressListener != null){
				// cancel state
				progressListener.onChanged(-9999);
			}
		}else{
			TranscodingVideo.VideoOutputFormat videoOutputFormat = new TranscodingVideo.VideoOutputFormat(outputVideoFormat);
			videoOutputFormat.setOutputFile(output);
			// These casts need the wrapped clip to be a VideoClip; any other IClip fails with
			// ClassCastException.
			videoOutputFormat.setIsMute(((VideoClip) clip).isMute());
			
			transcodingWrapper.execute((VideoClip)clip, videoOutputFormat, progressListener);
		}
	}

	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
