/*
 * Clip for an audio track that adds a start offset on a timeline and a loop flag to the shared
 * clip state. Both fields are primitives, so the inherited clone copies them unchanged.
 */
package com.raltetix.android.media.editor.clips;

import android.content.Context;

import java.io.IOException;

public class AudioClip extends AbstractClip {
	/**
	 * ClipContainer.getDurationUs takes this offset plus getDuration as the clip's end and keeps
	 * the latest end over all audio clips.
	 */
	private long startPresentationTimeUs = 0;
	private boolean isLoop = false;

	public AudioClip(Context context, String filepath) throws IOException {
		super(context, filepath);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public long getStartPresentationTimeUs() {
		return startPresentationTimeUs;
	}

	public void setStartPresentationTimeUs(long startPresentationTimeUs) {
		this.startPresentationTimeUs = startPresentationTimeUs;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(", startPresentationTimeUs : ").append(startPresentationTimeUs);
		return sb.toString();
	}
	
	
	public void setLoop(boolean loop) {
		this.isLoop = loop;
	}
	
	public boolean isLoop() {
		return isLoop;
	}
}
