/*
 * Adds SurfaceHolder callbacks to the player contract, plus play and setter overloads that take an
 * IPresentationTime.
 */
package com.raltetix.android.media.player;

import android.view.SurfaceHolder;

import com.raltetix.android.media.editor.IPresentationTime;

public interface IRSVideoPlayer extends SurfaceHolder.Callback , IRSMediaPlayer{
	public abstract void play(IPresentationTime presentationTime);
	public abstract void setPresentationTimeUs(IPresentationTime iPresentationTime);
}
