package com.raltetix.mediaeditorlibrary.media;

import com.raltetix.utils.Log;

import java.nio.ByteBuffer;

public class MP4MediaEditor {
	private static MP4MediaEditor editor = null;

	private OnMergeListener listener;

	/**
	 * -1 means no base file is loaded and 0 means one is. Only a successful loadBaseFile sets 0,
	 * and release sets -1 again.
	 */
	private int mState = -1;

	public static MP4MediaEditor getInstance() {
		if (editor == null) {
			editor = new MP4MediaEditor();
		}
		return editor;
	}

	/**
	 * The merge itself runs on mp4parser through the editor library's MP4MediaEditor, which
	 * reports its progress to mediaEditorCallback.
	 */
	private final com.raltetix.android.media.editor.MP4MediaEditor merger = new com.raltetix.android.media.editor.MP4MediaEditor();

	private MP4MediaEditor() {
		merger.setMediaEditorCallback(new com.raltetix.android.media.editor.MP4MediaEditor.OnMergeListener() {
			@Override
			public void onState(long nowValue, long max) {
				mediaEditorCallback(nowValue, max);
			}
		});
	}
	
	/**
	 * Sets the output file of the merge.
	 * 
	 * @param path
	 */
	public void settingOutputFile(String path) {
		if (path == null) {
			throw new IllegalArgumentException("path must not be null");
		}

		nativeInitMerge(path);
	}

	/**
	 * Loads the base file.
	 * 
	 * @param path
	 * @return true or false
	 */
	public boolean loadBaseFile(String path) {
		if (path == null) {
			throw new IllegalArgumentException("path must not be null");
		}

		boolean ret = nativeLoadBaseFile(path);

		// A failed load leaves mState as it was, so a base file loaded earlier still counts.
		if (ret) {
			mState = 0;
		} else {
			return false;
		}

		return true;
	}
	
	/**
	 * Adds a file to merge; fails if no base file is loaded.
	 * 
	 * @param path
	 * @return true or false
	 */
	public boolean addMergeFile(String path) {
		// The state is checked before the path, so with no base file even a null path returns
		// false instead of throwing.
		if (mState == -1) {
			return false;
		}

		if (path == null) {
			throw new IllegalArgumentException("path must not be null");
		}

		return nativeAddMergeFile(path);
	}

	public void release() {
		nativeRelease();
		mState = -1;
	}

	/**
	 * Checks whether the two files can be merged.
	 * 
	 * @param basePath
	 *            base file path
	 * @param mergePath
	 *            merge file path
	 * 
	 * @return true or false
	 */
	public boolean mergeAvailability(String basePath, String mergePath) {
		if (basePath == null) {
			throw new IllegalArgumentException("base file pat must not be null");
		}
		
		if (mergePath == null) {
			throw new IllegalArgumentException(
					"merge file path must not be null");
		}

		return nativeMergeAvailability(basePath, mergePath);
	}

	/**
	 * Converts stereo audio data to mono.
	 * 
	 * @param srcBuf
	 *            input audio buffer data
	 * @param size
	 *            audio data size
	 * @param outBuf
	 *            output audio buffer data
	 */
	public void stereoToMono(ByteBuffer srcBuf, int size, ByteBuffer outBuf) {
		nativeStereoToMono(srcBuf, size, outBuf);
	}

	public void setMediaEditorCallback(OnMergeListener obj) {
		listener = obj;
	}

	public void mediaEditorCallback(long frame, long totalFrame) {
		if (listener != null) {
			// Progress in percent, e.g. frame 50 of totalFrame 200 gives 25.0. A totalFrame of 0
			// gives Infinity or NaN instead of throwing.
			float state = ((float) frame / totalFrame) * 100;
			// This equals exactly 100 only when frame equals totalFrame.
			if(state==100)
				Log.i("Merge end total frame count "+totalFrame);
			listener.onState(state);
		}
	}

	private void nativeInitMerge(String path) {
		merger.nativeInitMerge(path);
	}
	private boolean nativeLoadBaseFile(String basePath) {
		return merger.nativeLoadBaseFile(basePath);
	}
	private boolean nativeAddMergeFile(String mergePath) {
		return merger.nativeAddMergeFile(mergePath);
	}
	private void nativeRelease() {
		merger.nativeRelease();
	}
	private boolean nativeMergeAvailability(String basePath,String mergePath) {
		return merger.nativeMergeAvailability(basePath, mergePath);
	}
	private native void nativeStereoToMono(ByteBuffer srcBuf, int size,ByteBuffer outBuf);

	public interface OnMergeListener {
		public void onState(float state);
	}
}
