/*
 * Merges two or more MP4 files into one by concatenating their sound tracks and their video tracks
 * with mp4parser, then writing the result through a progress-reporting output stream. Every
 * doMerge overload ends in the list form, which validates the arguments and then calls
 * privateMerge, the step the subclass below overrides. append merges a new file onto the base
 * source in place by first moving the base aside to a hidden temporary file. Cancellation is
 * shared state: cancel sets isCanceled and stops the current output stream, and the list form of
 * doMerge clears the flag after privateMerge returns or throws.
 */
package com.raltetix.android.media.editor.merge;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.media.exception.MergeException;
import com.raltetix.android.media.io.FileOutputStreamWrapper;
import com.raltetix.android.progress.OnProgressListener;
import com.raltetix.android.progress.PercentProgress;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MP4ParserMergeImpl implements IMergeable {
	protected OnProgressListener onProgressListener = null;
	protected String baseSource = null;
	/**
	 * Set by cancel, possibly from another thread, and read at checkpoints in privateMerge.
	 */
	protected boolean isCanceled = false;
	/**
	 * The stream being written, published under the instance lock so cancel can stop a write
	 * already in progress.
	 */
	protected Cancelable mergeCancelable = null;
	
	@Override
	public void release(){
		this.onProgressListener = null;
	}
	
	@Override
	public void setOnProgressListener(OnProgressListener listener){
		this.onProgressListener = listener;
	}
	
	@Override
	public void setBaseSource(String baseSource) {
		this.baseSource = baseSource;
	}

	@Override
	public String getBaseSourceFile() {
		return this.baseSource;
	}

	@Override
	public void append(String appendSource) throws IOException, MergeException, IllegalArgumentException, CancelException {
		if(baseSource == null || baseSource.equals("")){
			throw new IllegalArgumentException("invalid baseSource.");
		}

		File baseFile = new File(baseSource);
		if( !(baseFile.exists() && baseFile.canRead()) ){
			throw new IllegalArgumentException("invalid baseSource file state.");
		}
		
		String parentDirectory = new File(baseSource).getParent();
		// The temporary file sits in the base's directory and takes the last five digits of the
		// clock, e.g. 1234567890123 % 100000 = 90123 gives .merge_90123.mp4.
		File tempFile = new File(parentDirectory+ File.separator+String.format(".merge_%d.mp4", System.currentTimeMillis() % 100000));
		// The base is moved out of the way because the merge writes its output to the base's own
		// path.
		if(!baseFile.renameTo(tempFile)){
			throw new IOException("rename fail!");
		}
		boolean merged = false;
		try{
			// Merges temp then appendSource into baseSource; true deletes the temp file and
			// appendSource, but only after a successful merge.
			doMerge(tempFile.getAbsolutePath(), appendSource, baseSource, true);
			merged = true;
		}finally{
			// On any failure the partial output is removed and the original base is moved back to
			// its path; appendSource is left in place.
			if(!merged){
				baseFile.delete();
				tempFile.renameTo(baseFile);
			}
		}
	}
	
	@Override
	public void doMerge(String source1, String source2, String outputFile) 
						throws IOException, MergeException, IllegalArgumentException, CancelException {
		doMerge(source1, source2, outputFile, false);
	}
	
	@Override
	public void cancel(){
		// The flag is set before taking the lock so privateMerge sees it even if no stream has
		// been published yet.
		isCanceled = true;
		
		synchronized (this) {
			if(mergeCancelable != null){
				mergeCancelable.cancel();
			}			
		}

	}
	
	@Override
	public void doMerge(String source1, String source2, String outputFile, boolean deleteSrcFiles) 
						throws IOException, MergeException, IllegalArgumentException, CancelException {
		doMerge(Arrays.asList(source1, source2), outputFile, deleteSrcFiles);
	}
	
	@Override
	public void doMerge(List<String> sourceFiles, String outputFile) 
						throws IOException, MergeException, IllegalArgumentException, CancelException {
		doMerge(sourceFiles, outputFile, false);
	}
	
	@Override
	public void doMerge(List<String> sourceFiles, String outputFile, boolean deleteSrcFiles) 
						throws IOException, MergeException, IllegalArgumentException, CancelException {
		
		// A merge needs at least two inputs; null, empty and single-entry lists are rejected.
		if(sourceFiles == null || sourceFiles.size() <= 1){
			throw new IllegalArgumentException("sourceFiles is empty or one.");
		}
		
		if(outputFile == null || "".equals(outputFile)){
			throw new IllegalArgumentException("outputFile is empty.");
		}
		
		// getAbsoluteFile gives a relative path such as out.mp4 a parent directory instead of
		// null.
		File parent = new File(outputFile).getAbsoluteFile().getParentFile();
		if(!parent.exists()){
			parent.mkdirs();
		}
		
		boolean hasWritePermission = parent.canWrite();
		if(!hasWritePermission){
			throw new IllegalArgumentException(String.format("has not write permission.(%s)", parent.getAbsoluteFile()));
		}
		
		// Checks existence only; the first missing source aborts the merge before any output is
		// written.
		for(String sourceFile : sourceFiles)
		{
			if(!(new File(sourceFile)).exists())
			{
				MLog.w("not found sourceFile(%s)", sourceFile);
				throw new IllegalArgumentException(String.format("not found sourceFile(%s)", sourceFile));
			}
		}
		try{
			privateMerge(sourceFiles, outputFile, deleteSrcFiles);
		}finally{
			// Reset so the same instance can merge again after a cancel.
			isCanceled = false;
		}
	}
	
	protected void privateMerge(List<String> sourceFiles, String outputFile, boolean deleteSrcFiles) 
						throws IOException, MergeException, IllegalArgumentException, CancelException {
		PercentProgress percentProgress = new PercentProgress();
		percentProgress.setOnProgressListener(onProgressListener);
		percentProgress.init();
		
		Movie[] inMovies = new Movie[sourceFiles.size()];
		
		int i = 0;
		for(String sourceFile : sourceFiles){
			MLog.i("sourceFile : "+sourceFile);
			// Movies are parsed in list order, so the appended tracks below keep that order.
			inMovies[i++] = MovieCreator.build(sourceFile);
		}
		
		MLog.i("outputFile : "+outputFile);
		
		List<Track> videoTracks = new LinkedList<Track>();
		List<Track> audioTracks = new LinkedList<Track>();
		
		// Tracks are sorted by handler type only; tracks of any other type are dropped.
		for(Movie m : inMovies){
			for( Track t : m.getTracks()){
				if(t.getHandler().equals("soun")){
					audioTracks.add(t);
				}
				if(t.getHandler().equals("vide")){
					videoTracks.add(t);
				}
			}
		}
		
		Movie result = new Movie();
		
		if(audioTracks.size() > 0){
			// AppendTrack joins the collected tracks end to end; the audio track is added before
			// the video track.
			result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
		}
		
		if(videoTracks.size() > 0){
			result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
		}
		
		
		// The container is built in memory first so the sum of its top-level box sizes, the byte
		// length of the output, can serve as the progress maximum.
		Container out = new DefaultMp4Builder().build(result);
		long totalSize = 0;
		for(Box box : out.getBoxes()){
			totalSize = totalSize +  box.getSize();
		}
		
		percentProgress.setMax(totalSize);
		
		FileOutputStreamWrapper fileOutputStreamWrapper = new FileOutputStreamWrapper(new File(outputFile));
		
		// Publishing under the lock pairs with cancel: a cancel made before this point is caught
		// by the check below, one made after reaches the stream directly.
		synchronized (this) {
			mergeCancelable = fileOutputStreamWrapper;
		}
		
		if(isCanceled){
			fileOutputStreamWrapper.close();
			throw new CancelException("canceled");
		}

		fileOutputStreamWrapper.setProgressable(percentProgress);
		
		try{
			out.writeContainer(fileOutputStreamWrapper.getChannel());
		}catch(IOException ioe){
			// A stopped stream surfaces as an IOException, which becomes CancelException only when
			// a cancel was requested.
			if(isCanceled){
				throw new CancelException("canceled");
			}else{
				throw ioe;
			}
		}finally{
			fileOutputStreamWrapper.close();
		}
		
		// Reached only after the write succeeded; any exception above skips deletion.
		if(deleteSrcFiles){
			deleteFiles(sourceFiles);
		}
		
	}
	
	protected void deleteFiles(List<String> sourceFiles){
		for(String sourceFile : sourceFiles){
			new File(sourceFile).delete();
		}
	}	
}
