/*
 * Replaces the mp4parser merge with a native merge through MP4MediaEditor while keeping the base
 * class's argument checks, cancel flag and source deletion. The native steps run in a fixed order:
 * count frames, init the output, load the first source as base, then check and add each further
 * source in turn, and release the editor at the end whether the merge succeeded or not.
 */
package com.raltetix.android.media.editor.merge;

import com.raltetix.android.media.editor.MP4MediaEditor;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.MergeException;
import com.raltetix.android.progress.PercentProgress;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class RSMP4ParserMergeImpl extends MP4ParserMergeImpl {
	
	/**
	 * Created once and reused, so each merge rebinds the current listener and re-initialises it.
	 */
	private PercentProgress percentProgress = null;
	
	
	/**
	 * Native progress callbacks pass their current value straight to the tracker.
	 */
	private MP4MediaEditor.OnMergeListener mergeListener = new MP4MediaEditor.OnMergeListener(){
		@Override
		public void onState(long nowValue, long max) {
			percentProgress.onChanged(nowValue);
		}
	};

	public RSMP4ParserMergeImpl() {
		percentProgress = new PercentProgress();
	}
	
	@Override
	protected void privateMerge(List<String> sourceFiles, String outputFile, boolean deleteSrcFiles)
			throws IOException, MergeException, IllegalArgumentException, CancelException {
		MP4MediaEditor mp4MediaEditor = new MP4MediaEditor();
		mp4MediaEditor.setMediaEditorCallback(mergeListener);
		boolean merged = false;

		try {
			percentProgress.setOnProgressListener(onProgressListener);
			// The maximum is the frame total across all sources, so progress is counted in frames.
			int max = mp4MediaEditor.nativeGetTotalFrameLength(sourceFiles.toArray(new String[sourceFiles.size()]));
			percentProgress.setMax(max);
			percentProgress.init();

			mp4MediaEditor.nativeInitMerge(outputFile);

			String baseSource = null;
			Iterator<String> sourceFilesIterator = sourceFiles.iterator();
			if(sourceFilesIterator.hasNext()){
				baseSource = sourceFilesIterator.next();
			}
			
			// Cancel is seen only at these checkpoints between native calls; this path sets no
			// mergeCancelable, so a running native call is not interrupted.
			if(isCanceled){
				throw new CancelException("canceled");
			}
			
			boolean result = mp4MediaEditor.nativeLoadBaseFile(baseSource);
			if(!result){
				throw new MergeException("nativeLoadBaseFile exception : "+baseSource);
			}

			if(isCanceled){
				throw new CancelException("canceled");
			}
			
			percentProgress.update();
			
			while(sourceFilesIterator.hasNext()){
				if(isCanceled){
					throw new CancelException("canceled");
				}
				
				String source = sourceFilesIterator.next();
				// Each source is checked against the base before it is added; an incompatible one
				// aborts with MergeException.
				result = mp4MediaEditor.nativeMergeAvailability(baseSource, source);
				if(!result){
					throw new MergeException(baseSource, source, "not support media format.");
				}
				result = mp4MediaEditor.nativeAddMergeFile(source);
				if(!result){
					throw new MergeException("nativeAddMergeFile exception : "+source);
				}

				percentProgress.update();
			}
			merged = true;
		} finally {
			mp4MediaEditor.nativeRelease();
			// This runs in finally. With deleteSrcFiles the sources are deleted only after every
			// source was merged, not after a MergeException or CancelException.
			if(deleteSrcFiles && merged){
				deleteFiles(sourceFiles);
			}
		}
	}
}
