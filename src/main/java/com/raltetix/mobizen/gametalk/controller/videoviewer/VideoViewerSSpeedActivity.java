/*
 * Plays an HLS stream full screen through DemoPlayer, drawing into a SurfaceView inside an
 * aspect-ratio frame. initViews reads the URL and start offset from the intent, then builds,
 * prepares and starts the player, while the surface callbacks attach and detach the player's
 * output as the surface comes and goes. The activity is also the controller's MediaPlayerControl,
 * passing each call to the player's control and returning 0 or false once the player is gone.
 * Player state callbacks drive the loading spinner and bring the controller back at the end.
 */
package com.raltetix.mobizen.gametalk.controller.videoviewer;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.post.view.PostcardVideoViewSSpeed;
import com.raltetix.mobizen.gametalk.view.videoviewer.VideoControllerSSpeedView;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.google.android.exoplayer.demo.player.HlsRendererBuilder;
import com.google.android.exoplayer.util.Util;

/**
 * Full-screen player for a feed video: plays extra "video_url" from "video_seekTo" (ms), with the
 * card's controller. The controller's full-screen button leaves the screen.
 */
public class VideoViewerSSpeedActivity extends BaseActivity
        implements SurfaceHolder.Callback, VideoControllerSSpeedView.MediaPlayerControl, DemoPlayer.Listener {

    public static final String EXTRA_VIDEO_URL = "video_url";
    public static final String EXTRA_VIDEO_SEEK_TO = "video_seekTo";

    private FrameLayout layout_video;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private ProgressBar mLoading;
    private VideoControllerSSpeedView mVideoControllerView;

    /**
     * Null after onDestroy; the control and surface methods check it so late calls from the
     * controller or surface do nothing.
     */
    private DemoPlayer player;
    /**
     * Kept here because the selected audio track is set on the player but never read back.
     */
    private boolean isMute = false;

    @Override
    protected void initActionBar() {
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_video_viewer_sspeed);
    }

    @Override
    protected void initViews() {
        layout_video = (FrameLayout) findViewById(R.id.layout_video);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mLoading = (ProgressBar) findViewById(R.id.pb_loading);
        surfaceView.getHolder().addCallback(this);

        mVideoControllerView = new VideoControllerSSpeedView(this, PostcardVideoViewSSpeed.TYPE_HLS);
        mVideoControllerView.setMediaPlayer(this);
        mVideoControllerView.setAnchorView(layout_video);
        // With the restore icon, the full-screen button becomes the way out: fullScreen() finishes
        // this activity.
        mVideoControllerView.setFullScreenButton(R.drawable.btn_mov_restore);

        layout_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press toggles the controller, so each tap shows or hides it once;
                // returning true consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mVideoControllerView.isShown()) {
                        mVideoControllerView.hide();
                    } else {
                        mVideoControllerView.show();
                    }
                }
                return true;
            }
        });

        String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // A missing extra gives 0, which skips the seek below and starts from the beginning.
        int seekTo = getIntent().getIntExtra(EXTRA_VIDEO_SEEK_TO, 0);

        player = new DemoPlayer(new HlsRendererBuilder(this, Util.getUserAgent(this, "MPlayer"), videoUrl));
        player.addListener(this);
        // The seek comes before prepare so playback begins where the card was, e.g. 12000 starts
        // twelve seconds in.
        if (seekTo > 0) {
            player.seekTo(seekTo);
        }
        player.prepare();
        player.setPlayWhenReady(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing keeps the player prepared, and the controller is shown so the user can
            // resume from the same position.
            player.getPlayerControl().pause();
            mVideoControllerView.show();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The controller is released while the player still exists; nulling the field
            // afterwards makes the control methods fall back to their defaults.
            mVideoControllerView.releasePlayer();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /* [SurfaceView] */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface may be created after initViews, so the player gets its video target only
        // once the surface exists.
        if (player != null) player.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks until the player stops using the surface, so rendering never targets a destroyed
        // one.
        if (player != null) player.blockingClearSurface();
    }

    /* [DemoPlayer.Listener] */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // The spinner shows only while preparing or buffering; any other state hides it.
        mLoading.setVisibility(playbackState == DemoPlayer.STATE_PREPARING || playbackState == DemoPlayer.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        if (playbackState == DemoPlayer.STATE_ENDED) {
            mVideoControllerView.show();
        }
    }

    @Override
    public void onError(Exception e) {
        mLoading.setVisibility(View.GONE);
        Toast.makeText(this, R.string.video_viewer_play_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Width is scaled by the pixel ratio, e.g. 1280 x 720 with square pixels gives about 1.78;
        // a zero height uses 1 instead of an infinite ratio.
        videoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    /* [VideoControllerSSpeedView.MediaPlayerControl] */
    @Override
    public void start() {
        if (player != null) player.getPlayerControl().start();
    }

    @Override
    public void pause() {
        if (player != null) player.getPlayerControl().pause();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : player.getPlayerControl().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getPlayerControl().getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        if (player != null) player.getPlayerControl().seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.getPlayerControl().isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.getPlayerControl().getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeeking() {
        return true;
    }

    /**
     * Already full screen: the button leaves it.
     */
    @Override
    public void fullScreen() {
        finish();
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    @Override
    public boolean setMute(boolean mute) {
        if (player == null) {
            return false;
        }
        // Muting deselects the audio track and unmuting selects track 0; with no player nothing
        // changes and false is returned, leaving isMute as it was.
        player.setSelectedTrack(DemoPlayer.TYPE_AUDIO, mute ? DemoPlayer.TRACK_DISABLED : 0);
        isMute = mute;
        return true;
    }

    @Override
    public void viewState(int state) {
    }
}
