/*
 * Declares the background-music operations of a worker: replacing, removing and combining audio on
 * a video, each writing to dest. Each can fail with I/O, mp3 tag or data errors, or with
 * CancelException after a cancel, and reports progress through a listener.
 */
package com.raltetix.android.media.editor.bgm;

import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.exception.CancelException;
import com.raltetix.android.progress.OnProgressListenable;

import java.io.IOException;

public interface IChangeBGM extends Cancelable, OnProgressListenable {
	public void doChange(String videoSource, String audioSource, String dest)
			throws IOException, UnsupportedTagException,
			InvalidDataException, NotSupportedException, CancelException;    

	/**
	 * Unlike the other operations it does not declare NotSupportedException, so callers need no
	 * branch for it.
	 */
	public void doRemove(String videoSource, String dest) throws IOException,
			UnsupportedTagException, InvalidDataException, CancelException;

	public void doCombine(VideoClip video, IClip[] clips, String dest)
			throws IOException, UnsupportedTagException,
			InvalidDataException, NotSupportedException, CancelException;
	
	public void doCombine(String videoSource, String[] audioSource, String dest) throws IOException, UnsupportedTagException,
	InvalidDataException, NotSupportedException, CancelException;
	
	/**
	 * The editor calls this in its finally block at the end of each job.
	 */
	public void release();
}
