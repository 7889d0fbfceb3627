/*
 * Declares the control surface of a media player: playback commands, seeking, volume, listener
 * registration, and queries for playing state, file metadata and current presentation time.
 */
package com.raltetix.android.media.player;

public interface IRSMediaPlayer {	
		
	public abstract void play();

	public abstract void stop();

	public abstract void pause();

	public abstract void release();
	
	public abstract void setOnSeekBarListener(ISeekBarListener onSeekBarListener);

	public abstract void setOnRSMediaPlayerStateListener(OnRSMediaPlayerStateListener create);

	public abstract void seekTo(long pos);

	public abstract boolean isPlaying();

	public abstract void setVolume(float volume);

	public abstract MediaFileInfo getMediaFileInfo();
	
	public abstract long getCurrentPresentationTimeUs();
}
