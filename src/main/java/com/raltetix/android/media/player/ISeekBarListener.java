/*
 * Receives seek position and duration updates from a player.
 */
package com.raltetix.android.media.player;

public interface ISeekBarListener {
	public void onSeekChanged(long durationUs);
	public void onChangedDuration(long durationMuSec);
}
