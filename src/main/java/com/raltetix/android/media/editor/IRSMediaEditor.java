/*
 * Editing operations on MP4 files behind one interface: trimming, merging, and adding, replacing
 * or removing background music. Each operation reads its source paths and writes the result to
 * destinationPath. A caller can also cancel the running operation and observe its progress, and
 * release frees what the editor holds.
 */
package com.raltetix.android.media.editor;

import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.progress.OnProgressListenable;

import java.util.List;

/**
 * MP4 edits run on the calling thread. Progress and negative error codes go to the progress
 * listener.
 */
public interface IRSMediaEditor extends Cancelable, OnProgressListenable {
	void doTrimVideo(IPresentationTime time, String sourcePath, String destinationPath);

	void doTrimVideo(IPresentationTime time, String sourcePath, String destinationPath, boolean isVideoOnly);

	void doMergeMP4(List<String> mergelist, String destinationPath);

	void doCombineBackGroundMusic(VideoClip video, IClip[] audioclips, String destinationPath);

	void doCombineBackGroundMusic(String videoSource, String[] audioSource, String destinationPath);

	void doChangeBackGroundMusic(String videoSource, String audioPath, String destinationPath);

	void doRemoveBackGroundMusic(String videoPath, String destinationPath);

	void release();
}
