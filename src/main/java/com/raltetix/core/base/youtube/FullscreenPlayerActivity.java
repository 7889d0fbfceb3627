/*
 * Opens a full-screen window that keeps the screen on, puts a YouTubePlayerFragment in it and,
 * once the player is ready, loads the id passed in the intent; a failed initialization ends the
 * activity.
 */
package com.raltetix.core.base.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.raltetix.gameduck.R;

/**
 * Plays the YouTube video of extra "video_id" full screen in the YouTube player.
 */
public class FullscreenPlayerActivity extends Activity implements YouTubePlayer.OnInitializedListener {

    public static final String EXTRA_VIDEO_ID = "video_id";

    private static final String TAG_PLAYER = "youtube_player";

    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);

        // After recreation the fragment manager has already restored the player fragment under
        // this tag, so a new one is added only when none is found.
        YouTubePlayerFragment playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag(TAG_PLAYER);
        if (playerFragment == null) {
            playerFragment = YouTubePlayerFragment.newInstance();
            getFragmentManager().beginTransaction().add(android.R.id.content, playerFragment, TAG_PLAYER).commit();
        }
        // This runs on every onCreate, so the new activity instance is the listener that gets
        // called back.
        playerFragment.initialize(getString(R.string.youtube_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player goes on with the video it already has.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Without a player there is nothing to show, so the activity closes.
        finish();
    }
}
