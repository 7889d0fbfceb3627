/*
 * Puts a video fragment in the first container and plays one remote stream through a MediaPlayer
 * onto surface holders passed in through the two setters. setHolderOne stores the first holder and
 * starts playback at once. The second holder is only stored until its button asks to play on it.
 * At most one player exists at a time, since each playback and onDestroy release the previous one.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.SurfaceHolder;
import android.view.View;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.post.adapter.YoutubeFragment;
import com.raltetix.utils.Log;

public class FragActivity extends FragmentActivity implements View.OnClickListener {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THR = 2;

	/**
	 * Set by the first button but not read by fragmentReplace.
	 */
	int mCurrentFragmentIndex = FRAGMENT_ONE;

	SurfaceHolder holderOne, holderTwo;
	MediaPlayer mMediaPlayer;

	String VideoURL = "http://www.androidbegin.com/tutorial/AndroidCommercial.3gp";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment);

		fragmentReplace(mCurrentFragmentIndex);
	}

	/**
	 * The index argument is not read. The first container always gets the FRAGMENT_ONE fragment,
	 * and since getFragment(FRAGMENT_TWO) returns null, the second container is left as it is.
	 */
	public void fragmentReplace(int regNewFragmentIndex) {
		Fragment newFragment = getFragment(FRAGMENT_ONE);
		Fragment newFragment2 = getFragment(FRAGMENT_TWO);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.layout_fragment, newFragment);
		transaction.commit();

		if (newFragment2 != null) {
			FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
			transaction2.replace(R.id.layout_fragment2, newFragment2);
			transaction2.commit();
		}
	}

	public void fragmentPopup() {
	}

	private Fragment getFragment(int fragment_id) {
		Fragment nextFragment = null;
		switch (fragment_id) {
			case FRAGMENT_ONE:
				// Only FRAGMENT_ONE yields a fragment; any other id returns null, which
				// fragmentReplace skips for the second container.
				nextFragment = new YoutubeFragment(null);
				break;

		}

		return nextFragment;
	}

	public void setHolderOne(SurfaceHolder newHolder) {
		this.holderOne = newHolder;
		// Playback starts as soon as the first holder arrives.
		playVideo(newHolder);
	}

	public void setHolderTwo(SurfaceHolder newHolder) {
		// Only stored; playback on this surface waits for the second button.
		this.holderTwo = newHolder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_fragment:
				mCurrentFragmentIndex = FRAGMENT_ONE;
				fragmentReplace(mCurrentFragmentIndex);
				break;

			case R.id.btn_fragment2:
				// With no second holder set yet, holderTwo is null and is passed to setDisplay as
				// it is.
				playVideo(holderTwo);
				break;

			case R.id.btn_fragment3:
				// Forcing landscape may recreate the activity, which reruns onCreate and rebuilds
				// the first fragment.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				fragmentPopup();
				break;

		}
	}

	/**
	 * Each call releases any previous player and creates a new one, which is prepared
	 * asynchronously and started once the stream is ready.
	 */
	private void playVideo(SurfaceHolder holder) {
		releasePlayer();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(VideoURL);
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("FragActivity", e);
			// A player that failed during setup is released so it does not linger in the field.
			releasePlayer();
		}
	}

	private void releasePlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Nulling the field makes a second release call do nothing.
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy so the player does not outlive the activity.
		releasePlayer();
		super.onDestroy();
	}

}
