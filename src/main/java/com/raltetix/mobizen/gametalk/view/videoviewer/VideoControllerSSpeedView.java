/*
 * Shows playback controls over a video and drives them through the MediaPlayerControl that the
 * card supplies. Clicks and seek-bar drags call into the player, and a handler loop reads
 * position, buffer and play state back into the views. show() makes the view visible, starts that
 * loop and, while the video plays, arms a hide timer; hide() stops both. mDragging is shared by
 * the seek-bar listener, show() and updateProgress(), so a touch in progress keeps the controls up
 * and the thumb untouched.
 */
package com.raltetix.mobizen.gametalk.view.videoviewer;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostcardPagerAnchorAdapter;

import java.util.Locale;

/**
 * Play/pause, seek bar with times, mute and full screen controls laid over a video. It is added to
 * the anchor view, starts hidden, and once shown hides itself after a few seconds while the video
 * plays. Showing and hiding are reported to the player through viewState().
 */
public class VideoControllerSSpeedView extends FrameLayout {

    /**
     * The controller reads getDuration() and getCurrentPosition() as milliseconds, both for
     * scaling the seek bar and for stringForTime(), and reads getBufferPercentage() as 0 to 100.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeeking();

        void fullScreen();

        boolean isMute();

        boolean setMute(boolean mute);

        /**
         * STATE_SHOWN when the controller appears, STATE_HIDDEN when it goes.
         */
        void viewState(int state);
    }

    /**
     * show() and hide() send these only when the visibility actually flips.
     */
    public static final int STATE_SHOWN = 1001;
    public static final int STATE_HIDDEN = 1002;

    /**
     * In milliseconds: a shown controller hides after SHOW_TIMEOUT while playing, and the progress
     * display refreshes every PROGRESS_INTERVAL while visible.
     */
    private static final int SHOW_TIMEOUT = 3000;
    private static final int PROGRESS_INTERVAL = 500;

    private MediaPlayerControl mPlayer;
    /**
     * True from the start to the end of a seek-bar touch; meanwhile updateProgress() leaves the
     * bar alone and show() arms no hide timer.
     */
    private boolean mDragging;

    private ImageView mPauseButton;
    private ImageView mMuteButton;
    private ImageView mFullScreenButton;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mEndTime;

    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * view, and both runnables run there.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * It re-posts itself only while isShown(), which also needs every ancestor to be visible, so
     * the loop ends by itself once the view or its anchor is hidden.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isShown()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * @param type the player type of the card (PostcardVideoViewSSpeed.TYPE_* / ADDIN_*); every type
     *             gets the same controls
     */
    public VideoControllerSSpeedView(Context context, int type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_video_controller_sspeed, this);

        mPauseButton = (ImageView) findViewById(R.id.iv_controller_pause);
        mMuteButton = (ImageView) findViewById(R.id.iv_controller_mute);
        mFullScreenButton = (ImageView) findViewById(R.id.iv_controller_fullscreen);
        mProgress = (SeekBar) findViewById(R.id.sb_controller_progress);
        mCurrentTime = (TextView) findViewById(R.id.tv_controller_time_current);
        mEndTime = (TextView) findViewById(R.id.tv_controller_time_end);

        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        mMuteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setMute(!mPlayer.isMute());
                    updateButtons();
                    show();
                }
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.fullScreen();
                }
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    // Long math keeps duration * progress from overflowing int. For example, with
                    // a duration of 90000 ms, a max of 1000 and progress 250, this seeks to 22500
                    // ms and shows 0:22.
                    int position = (int) ((long) mPlayer.getDuration() * progress / seekBar.getMax());
                    mPlayer.seekTo(position);
                    mCurrentTime.setText(stringForTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelling the hide timer keeps the controls up for the whole drag; show() on
                // release arms it again if the video is playing.
                mDragging = true;
                mHandler.removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                show();
            }
        });

        // Because the view starts gone, the first show() sees a change of visibility and reports
        // STATE_SHOWN.
        setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Syncs the icons and seek-bar enablement with the new player; a null player leaves them
        // as they were.
        updateButtons();
    }

    /**
     * Lays the controller over anchor, bottom-aligned, moving it from any earlier anchor.
     */
    public void setAnchorView(FrameLayout anchor) {
        // A view can have only one parent and addView() throws if it already has one, so the view
        // is detached first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
    }

    public void setFullScreenButton(int resId) {
        mFullScreenButton.setImageResource(resId);
    }

    /**
     * Shows the controls; while the video plays they hide again after SHOW_TIMEOUT.
     */
    public void show() {
        // Read before setVisibility() so that STATE_SHOWN goes out only when the view was not
        // visible; a repeated show() just refreshes the views and restarts the timers.
        boolean wasShown = getVisibility() == View.VISIBLE;
        setVisibility(View.VISIBLE);
        updateButtons();
        // Removing before posting keeps a single progress loop however often show() is called.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
        mHandler.removeCallbacks(mHideRunnable);
        // A paused video, or one being dragged, gets no hide timer, so the controls stay until
        // something hides them.
        if (mPlayer != null && mPlayer.isPlaying() && !mDragging) {
            mHandler.postDelayed(mHideRunnable, SHOW_TIMEOUT);
        }
        if (!wasShown && mPlayer != null) {
            mPlayer.viewState(STATE_SHOWN);
        }
    }

    public void hide() {
        // Hiding a view that is already hidden still clears both runnables but reports nothing.
        boolean wasShown = getVisibility() == View.VISIBLE;
        setVisibility(View.GONE);
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.removeCallbacks(mProgressRunnable);
        if (wasShown && mPlayer != null) {
            mPlayer.viewState(STATE_HIDDEN);
        }
    }

    /**
     * The player is going away: stops the progress updates and hides the controls.
     */
    public void releasePlayer() {
        hide();
    }

    /**
     * Taps that the card hands on: onClick() toggles play and pause, onPause() pauses.
     */
    public PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener getInterfaceClickListener() {
        // Each call returns a new listener; all three onClick overloads ignore their arguments and
        // toggle playback.
        return new PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener() {
            @Override
            public void onClick(String v_url, int isFullIndex) {
                doPauseResume();
            }

            @Override
            public void onPause() {
                // Acts only on a playing video; the controls it then shows stay up, because a
                // paused video gets no hide timer.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    show();
                }
            }

            @Override
            public void onClick() {
                doPauseResume();
            }

            @Override
            public void onClick(String v_url) {
                doPauseResume();
            }
        };
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            // A player that can't pause keeps playing, yet show() still runs and restarts the hide
            // timer.
            if (mPlayer.canPause()) {
                mPlayer.pause();
            }
        } else {
            mPlayer.start();
        }
        // Runs after the state change so that the icon reflects it and the hide timer matches the
        // new play state.
        show();
    }

    private void updateButtons() {
        if (mPlayer == null) {
            return;
        }
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mMuteButton.setImageResource(mPlayer.isMute() ? R.drawable.btn_sound_control_playing_off : R.drawable.btn_sound_control_playing_on);
        mProgress.setEnabled(mPlayer.canSeeking());
    }

    private void updateProgress() {
        if (mPlayer == null || mDragging) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // A zero or unknown duration leaves the bar where it was rather than dividing by it. For
        // example, position 30000 and duration 120000 with a max of 1000 give 250.
        if (duration > 0) {
            mProgress.setProgress((int) ((long) mProgress.getMax() * position / duration));
        }
        // The buffer percentage is scaled to the bar: 40 with a max of 1000 gives 400.
        mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * mProgress.getMax() / 100);
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    static String stringForTime(int timeMs) {
        // Whole seconds are split into units: 3725000 ms is 3725 s, which gives 1 h, 2 min, 5 s
        // and "1:02:05", while 65000 ms gives "1:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
