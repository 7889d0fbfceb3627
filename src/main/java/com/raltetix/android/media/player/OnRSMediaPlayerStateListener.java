/*
 * Callbacks a listener implements for pause, play and stop.
 */
package com.raltetix.android.media.player;

public interface OnRSMediaPlayerStateListener {
	void onPause();
	void onPlay();
	void onStop();
}
