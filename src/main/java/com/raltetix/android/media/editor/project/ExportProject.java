/*
 * Runs an export of a whole editor project by building an IExportable with DefaultExportBuilder
 * and executing it with the caller's listener. Only one export is tracked: each export call
 * cancels the previous one first, and cancel drops it so isRunning then reports false.
 * CloneNotSupportedException and IOException are not thrown but reported to the listener as
 * negative codes.
 */
package com.raltetix.android.media.editor.project;

import android.annotation.TargetApi;
import android.content.Context;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.clips.ClipContainer;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.project.export.DefaultExportBuilder;
import com.raltetix.android.media.editor.transcoding.TranscodingVideo;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;

@TargetApi(16)
public class ExportProject implements Cancelable {
	private RSEditorProject editorProject = null;
	private Context context = null;
	private IExportable exportable = null;
	
	public ExportProject(Context context, RSEditorProject editorProject) {
		this.context = context;
		this.editorProject = editorProject;
	}
	
	public void export(TranscodingVideo.VideoOutputFormat videoOutputFormat, OnProgressListener onProgressListener){
		// The old export is cancelled, but its reference is replaced only once the builder returns
		// a new one.
		if(exportable != null){
			exportable.cancel();
		}
			
		try {
			DefaultExportBuilder builder = new DefaultExportBuilder(context);
			builder.setVideoOutputFormat(videoOutputFormat);
			exportable = builder.build(editorProject);
			exportable.setOnProgressListener(onProgressListener);
			exportable.execute();
		} catch (CloneNotSupportedException cse) {
			if(onProgressListener != null){
				// export error
				onProgressListener.onChanged(-9001);				
			}
		} catch (IOException e) {
			if(onProgressListener != null){
				// output error
				onProgressListener.onChanged(-9000);				
			}
		}
	}
	
	public void export(VideoClip baseClip, String outputFile, OnProgressListener onProgressListener){
		if(exportable != null){
			exportable.cancel();
		}

		try {
			// Starts from the base clip's own video format with only the output path set.
			TranscodingVideo.VideoOutputFormat videoOutputFormat = new TranscodingVideo.VideoOutputFormat(baseClip.getMediaFileInfo().getVideoFormat());
			videoOutputFormat.setOutputFile(outputFile);
			DefaultExportBuilder builder = new DefaultExportBuilder(context);
			builder.setVideoOutputFormat(videoOutputFormat);
			builder.setBaseClip(baseClip);
			exportable = builder.build(editorProject);
			exportable.setOnProgressListener(onProgressListener);
			exportable.execute();
		} catch (CloneNotSupportedException cse) {
			// Unlike the other overload, both failures report -9000 here.
			if(onProgressListener != null){
				onProgressListener.onChanged(-9000);				
			}
		} catch (IOException e) {
			if(onProgressListener != null){
				onProgressListener.onChanged(-9000);				
			}
		}
	}
	
	@Override
	public void cancel() {
		if(exportable != null){
			exportable.cancel();
			exportable = null;
		}
	}
	
	public boolean isCanExport(){
		ClipContainer<VideoClip> videoClipContainer = editorProject.getVideoClipContainer();
		
		// An export needs at least one video clip.
		if(videoClipContainer.size() == 0){
			MLog.w("videoClip not exist.");
			return false;
		}
		return true;
	}
	
	public boolean isRunning(){
		// False when no export was started or after cancel; otherwise whatever the exportable
		// reports.
		return exportable == null ? false : exportable.isAlive();
	}
}
