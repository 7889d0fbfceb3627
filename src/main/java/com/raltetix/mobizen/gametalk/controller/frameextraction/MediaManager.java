/*
 * Wraps a single MediaPlayer behind a lazily made shared instance. initialization replaces any
 * earlier player and prepares the new one on the given surface, and start and pause drive it. A
 * Runnable on the main-thread Handler reports the position every 100 ms, but only while playing.
 * Status changes and completion go to one listener, and the getters answer 0 or false when there
 * is no player or it is in a state that rejects the call.
 */
package com.raltetix.mobizen.gametalk.controller.frameextraction;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.raltetix.utils.Log;

/**
 * The one player of the cover screen, on the platform's MediaPlayer. While it plays, the listener
 * hears the position every 100 ms; it hears each start/pause and the end.
 */
public class MediaManager implements MediaPlayer.OnCompletionListener {

	public interface OnMediaPlayListener {
		void onCompletion();
		void onMediaPosition(int time);
		void onMediaStatusChange();
	}

	private static MediaManager instance;
	private MediaPlayer player;
	private OnMediaPlayListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable positionTask = new Runnable() {
		@Override
		public void run() {
			// Reschedules only while playing, so polling ends by itself after a pause or at the
			// end, even if no one removes it.
			if (player != null && player.isPlaying()) {
				if (listener != null) listener.onMediaPosition(player.getCurrentPosition());
				handler.postDelayed(this, 100);
			}
		}
	};

	public static MediaManager getInstance() {
		if (instance == null) {
			instance = new MediaManager();
		}
		return instance;
	}

	public void setOnMediaPlayerListener(OnMediaPlayListener listener) {
		this.listener = listener;
	}

	public void initialization(String path, SurfaceHolder holder) {
		// Frees the earlier player and its polling before making a new one, so only one player
		// exists at a time.
		release();
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(path);
			player.setDisplay(holder);
			// prepare blocks until the source is ready. On failure the error is only logged and
			// the player is kept, so later calls may hit the IllegalStateException guards.
			player.prepare();
		} catch (Exception e) {
			Log.e("MediaManager " + e);
		}
	}

	public void start() {
		if (player == null) return;
		try {
			player.start();
		} catch (IllegalStateException e) {
			return;
		}
		// Polling and the status callback follow only a successful start.
		handler.post(positionTask);
		if (listener != null) listener.onMediaStatusChange();
	}

	public void pause() {
		if (player == null) return;
		try {
			if (player.isPlaying()) player.pause();
		} catch (IllegalStateException e) {
			return;
		}
		handler.removeCallbacks(positionTask);
		if (listener != null) listener.onMediaStatusChange();
	}

	public void seekTo(int time) {
		if (player != null) player.seekTo(time);
	}

	public boolean isPlaying() {
		try {
			return player != null && player.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public int getCurrentPosition() {
		try {
			return player != null ? player.getCurrentPosition() : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public int getDuration() {
		try {
			return player != null ? player.getDuration() : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public int getVideoWidth() {
		try {
			return player != null ? player.getVideoWidth() : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public int getVideoHeight() {
		try {
			return player != null ? player.getVideoHeight() : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public void release() {
		handler.removeCallbacks(positionTask);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(positionTask);
		if (listener != null) listener.onCompletion();
	}
}
