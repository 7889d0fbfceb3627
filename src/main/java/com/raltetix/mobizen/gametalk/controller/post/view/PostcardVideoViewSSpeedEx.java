/*
 * Builds one post's video card from an inflated layout and plays the content's video URL as HLS
 * through a DemoPlayer rendered onto a SurfaceView, while also serving as the media-player control
 * behind a VideoControllerSSpeedView. The type value picks the behaviour: TYPE_SS gets click
 * handlers and a cover with a play button, other values get touch handlers, and the autorun values
 * prepare at construction, start muted and lock taps until onClickScreen. A player is built by
 * prepare or preparePlayer, gets its surface from preparePlayer, and is torn down by
 * releasePlayer, which ends in readyPlay to restore the cover state. The shared PostContent keeps
 * autoPlaySeektime and isUserPaused across player instances, and onStateChanged reads them to
 * pause once the player is ready. Every public constructor calls initControl, which must run
 * before anything else because the view fields are null until then.
 */
package com.raltetix.mobizen.gametalk.controller.post.view;

import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.BasePostContentsActivity;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostcardPagerAnchorAdapter;
import com.raltetix.mobizen.gametalk.event.api.MainOnResumeEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTabSelectedEvent;
import com.raltetix.mobizen.gametalk.event.api.VideoPlayerEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.post.thema.PostTheme;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.videoviewer.VideoControllerSSpeedView;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.google.android.exoplayer.demo.player.HlsRendererBuilder;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * Implements the controller's MediaPlayerControl so the controller can drive this card, and the
 * DemoPlayer listener interfaces so player state changes, caption cues and ID3 metadata arrive
 * here.
 */
public class PostcardVideoViewSSpeedEx implements SurfaceHolder.Callback, VideoControllerSSpeedView.MediaPlayerControl, AudioCapabilitiesReceiver.Listener, DemoPlayer.CaptionListener, DemoPlayer.Id3MetadataListener, DemoPlayer.Listener {

    /**
     * procFullScreen calls this with true when entering full screen, passing a back-press callback
     * that resets the button and the flag, and with false when leaving.
     */
    public interface OnFullScreenListener {
        public void onClickFullScreen(boolean isFullScreen, View v, BasePostContentsActivity.OnBackPressListener l);
    }

    /**
     * Receives every player state change before this card's own handling in onStateChanged.
     */
    public interface OnStateChangedListener {
        public void onStateChanged(boolean playWhenReady, int playbackState);
    }

    /**
     * On an anchor-type play-button touch this runs once in the touch handler and once more at the
     * end of procOnClick.
     */
    public interface OnContentListener {
        public void onClick();
    }

    /**
     * Called only from procOnClick, when the view that started the click is tvPopup.
     */
    public interface OnPopupListener {
        public void onClick();
    }

    /**
     * Fired by a click or touch on tvMore in both handler sets.
     */
    public interface OnMovieQueueListener {
        public void onMoreClick();
    }

    /**
     * Player kinds; the type field is also compared with the ADDIN values, which share numbers
     * (TYPE_SS and ADDIN_ANCHOR are both 1, TYPE_DASH and ADDIN_EMBEDDING are both 0).
     */
    public final static int TYPE_DASH = 0;
    public final static int TYPE_SS = 1;
    public final static int TYPE_HLS = 2;
    public final static int TYPE_OTHER = 3;

    /**
     * Embedding modes compared against the same type field; isAutoRun is true for 2 and 3, and
     * isPreloadVideo for 0, 2 and 3.
     */
    public static final int ADDIN_EMBEDDING = 0; // in popup or embedding video view
    public static final int ADDIN_ANCHOR = 1;
    public static final int ADDIN_ANCHOR_AUTORUN = 2; // auto run
    public static final int ADDIN_ANCHOR_AUTORUN_STANDBY = 3; // auto run

    /**
     * Values held by state and returned by getState.
     */
    public static int STATE_PLAYING = 1;
    public static int STATE_PAUSE = 2;
    public static int STATE_STOP = 3;
    public static int STATE_READY = 4;

    /**
     * Stays -1 unless given by a constructor; procFullScreen opens a separate full-screen screen
     * when this is greater than 0 instead of asking the listener.
     */
    int pageIndex = -1;

    boolean isPlaying = false;
    boolean isMute = false;
    /**
     * Set only by the listener-driven full-screen path in procFullScreen and cleared on exit or
     * back press; a new player seeks to mLastSeekPos only while it is true.
     */
    boolean mIsFullScreen = false;
    int state = STATE_READY;

    ImageView imgCover;
    ImageView imgPlay;
    ProgressBar mLoading;

    FrameLayout layout_video;
    VideoControllerSSpeedView mVideoControllerView;
    /**
     * Taken from the controller in initControl; procOnClick forwards to its onClick() when the
     * play button is not showing.
     */
    PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener mClickRsVideoListener;

    TextView tvState;
    TextView tvPopup;
    TextView tvMore;
    TextView tvComment;

    /**
     * The view that began the current click; set only when null, compared with tvPopup in
     * procOnClick, and cleared at the end of procOnClick.
     */
    View selectView;

    /**
     * Shared model whose autoPlaySeektime and isUserPaused carry the resume position and pause
     * intent across player release and re-creation.
     */
    PostContent content;
    LayoutInflater inflater;
    PostTheme postTheme;
    /**
     * Copied from content.video_file; stay null when the content has no video file.
     */
    String videoUrl;
    String videoThumbnailUrl;
    long videoViewCount;

    // video player
    private ImageView iv_mute_auto;
    private TextView tv_view_count;

    /**
     * Parsed in initControl and resetContent; getRendererBuilder reads it only when a player is
     * built, so a new value affects only the next player.
     */
    private Uri contentUri;

    /**
     * Null whenever no player is alive; releasePlayer nulls it after release.
     */
    private DemoPlayer player;
    /**
     * Set when a new player is created and cleared right after prepare(), so each player is
     * prepared once.
     */
    private boolean playerNeedsPrepare;

    private SurfaceView surfaceView;
    private AspectRatioFrameLayout videoFrame;

    final long START_AUTO_POS = 5000L;
    final long END_AUTO_POS = 10000L;

    /**
     * While true, the anchor touch handlers ignore taps; set for autorun cards in initControl and
     * cleared by onClickScreen.
     */
    boolean isAutoRunLocker = false;
    boolean isRelease = false;
    /**
     * Set by preparePlayer and never cleared in this class, so surfaceCreated starts playback for
     * a preload card only the first time a surface appears.
     */
    boolean isLoadPlayer = false;
    /**
     * Set by playAfterBuffered and cleared by pause(boolean); a STANDBY autorun card is paused on
     * reaching READY unless this is true.
     */
    boolean isPlayAfterBuffered = false;

    /**
     * Created on the constructing thread's Looper; carries the 500 ms delayed runs in resetContent
     * and fullScreenIntent.
     */
    Handler mHandler = new Handler();
    boolean isCreateSuface = false;

    /**
     * Seek target applied to a newly created player in full screen when greater than 0.
     */
    int mLastSeekPos = 0;

    @Override
    public boolean setMute(boolean _mute) {
        boolean ret = false;
        if (player != null) {
            if (_mute) {
                // track type 1 is audio, -1 disables the track
                this.player.setSelectedTrack(DemoPlayer.TYPE_AUDIO, DemoPlayer.TRACK_DISABLED);
                isMute = true;
            } else {
                // Index 0 re-selects the first audio track.
                this.player.setSelectedTrack(DemoPlayer.TYPE_AUDIO, 0);
                isMute = false;
            }
            updateMuteButtomImage();
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean isMute() {
        return isMute;
    }

    /**
     * Checks iv_mute_auto for null since it is only found in initControl.
     */
    private void updateMuteButtomImage() {
        if (iv_mute_auto != null) {
            if (isMute()) {
                iv_mute_auto.setImageResource(R.drawable.btn_sound_control_playing_off);
            } else {
                iv_mute_auto.setImageResource(R.drawable.btn_sound_control_playing_on);
            }
        }
    }

    public int getPlayerType() {
        return type;
    }

    /**
     * Default kind; the theme constructor keeps it, giving click handlers and the non-preload
     * layout.
     */
    int type = TYPE_SS;

    View view;
    /**
     * Private base constructor; the public ones chain through it and then call initControl.
     */
    private PostcardVideoViewSSpeedEx(PostContent content, LayoutInflater inflater) {
        this.content = content;
        this.inflater = inflater;

        if (content.video_file != null) {
            videoUrl = new String(content.video_file.video_url);
            videoThumbnailUrl = new String(content.video_file.thumbnail_url);
            videoViewCount = content.video_file.play_count;
        }
    }

    private PostcardVideoViewSSpeedEx(PostContent content, LayoutInflater inflater, int _pageIndex) {
        this(content, inflater);
        pageIndex = _pageIndex;
    }

    /**
     * Leaves type at TYPE_SS, so this card uses click handlers and waits for a tap before playing.
     */
    public PostcardVideoViewSSpeedEx(PostContent content, LayoutInflater inflater, int _pageIndex, PostTheme theme) {
        this(content, inflater, _pageIndex);
        postTheme = theme;

        initControl();
    }

    /**
     * The given type selects handlers, layout, autorun and full-screen routing.
     */
    public PostcardVideoViewSSpeedEx(PostContent content, LayoutInflater inflater, int _pageIndex, int type) {
        this(content, inflater, _pageIndex);
        this.type = type;

        initControl();
    }

    Post post;
    public PostcardVideoViewSSpeedEx(PostContent content, LayoutInflater inflater, int _pageIndex, int type, Post _post) {
        this(content, inflater, _pageIndex);
        this.type = type;
        post = _post;

        initControl();
    }

    /**
     * Releases the current player, which also resets the cover state, then swaps in the new
     * content only if it has a video file, so without one the old URL is played again.
     */
    public void resetContent(PostContent content) {
        releasePlayer();

        if (content.video_file != null) {
            this.content = content;
            videoUrl = new String(content.video_file.video_url);
            videoThumbnailUrl = new String(content.video_file.thumbnail_url);
            videoViewCount = content.video_file.play_count;
            contentUri = Uri.parse(content.video_file.video_url);
            ((AsyncImageView)imgCover).loadImage(videoThumbnailUrl);
        }

        // Hides the cover overlay at once so the card looks like it is loading during the delay
        // below.
        imgCover.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);

        // After 500 ms on mHandler's thread a new player is built and started with playWhenReady
        // true; the run is not cancelled by a later release.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                preparePlayer(true);
            }
        }, 500);
    }

    public View getPageView() {
        return view;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Returns a new listener on each call; a click carrying this card's URL goes to procOnClick,
     * any other URL resets this card to the ready state, so tapping another card stops this one.
     */
    public PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener getInterfaceClickListener() {
        return new PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener() {
            @Override
            public void onClick() {}

            @Override
            public void onClick(String v_url) {
                if (v_url.equals(videoUrl)) {
                    // The single-URL form always passes index 0.
                    procOnClick(0);
                } else {
                    readyPlay();
                }
            }

            @Override
            public void onClick(String v_url, int videoIndex) {
                if (v_url.equals(videoUrl)) {
                    procOnClick(videoIndex);
                } else {
                    readyPlay();
                }
            }

            @Override
            public void onPause() {
                if (mIsFullScreen) {
                }
                // Pausing always resets this card to the cover state, in full screen or not.
                readyPlay();
            }
         };
    }

    public void stopVideo() {
        readyPlay();
    }

    /**
     * posY is the card top in screen pixels; true once the card has scrolled wholly above the
     * screen or its top is within 60 dp of the bottom. Example: with a 1920 px screen at density
     * 3, 60 dp is 180 px, so posY over 1740 counts as out; with a 600 px cover, posY below -600
     * counts as out.
     */
    private boolean isOutFocusPos(int posY) {
        boolean ret = false;

        DisplayMetrics screen = view.getContext().getResources().getDisplayMetrics();
        if (posY < -(imgCover.getHeight() + MathUtils.dipToPixels(view.getContext(), 0))) {
            ret = true;
        } else if (posY > screen.heightPixels - MathUtils.dipToPixels(view.getContext(), 60)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Pauses and resets to the cover when the card leaves the visible band; hide also releases the
     * player even when the card is still in view.
     */
    public void setTopPos(int posY, boolean hide) {
        if (isOutFocusPos(posY)) {
            if (player != null && player.getPlayerControl().isPlaying()) {
                player.getPlayerControl().pause();
            }
            readyPlay();
        }

        if (hide) {
            releasePlayer();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Inflates without a parent, finds the child views, sets visibility by type, wires handlers,
     * builds the controller and, for autorun cards, preloads a muted player.
     */
    private void initControl() {
        view = inflater.inflate(R.layout.layout_post_card_video_sspeed, null);
        layout_video = (FrameLayout) view.findViewById(R.id.layout_video);
        // Returns false so touches on the video area are not consumed and still reach other
        // handlers.
        layout_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        contentUri = Uri.parse(content.video_file.video_url);
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvPopup = (TextView) view.findViewById(R.id.tv_popup);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        if (tvState != null) tvState.setVisibility(View.GONE);

        videoFrame = (AspectRatioFrameLayout) view.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);

        // Surface callbacks drive playback: surfaceCreated starts preload cards and
        // surfaceDestroyed releases the player.
        surfaceView.getHolder().addCallback(this);

        imgCover = (ImageView) view.findViewById(R.id.iv_post_cover);
        imgPlay = (ImageView) view.findViewById(R.id.iv_play);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        mLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tv_view_count = (TextView) view.findViewById(R.id.tv_view_count);
        iv_mute_auto = (ImageView) view.findViewById(R.id.iv_mute_auto);

        // Non-preload types show cover, play button and view count and wait for a tap; preload
        // types show the spinner and no play button.
        if (!isPreloadVideo()) { // normal video play
            imgCover.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);
            tvComment.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            iv_mute_auto.setVisibility(View.GONE);
            tv_view_count.setVisibility(View.VISIBLE);
        } else {
            // Within the preload branch this case is reached only for type 0, the one preload type
            // that is not autorun; only autorun cards show the mute icon.
            if (!isAutoRun()) { // anchor video play
                mLoading.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
                iv_mute_auto.setVisibility(View.GONE);
                tv_view_count.setVisibility(View.GONE);
            } else if(isAutoRun()) { // anchor and auto run
                mLoading.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
                iv_mute_auto.setVisibility(View.VISIBLE);
                tv_view_count.setVisibility(View.GONE);
            }
        }

        ((AsyncImageView)imgCover).setDrawType(AsyncImageView.DRAW_BASIC_GLIDE);
        ((AsyncImageView)imgCover).loadImage(videoThumbnailUrl);

        // Shows the play count copied from the video file, e.g. 1520 gives "View 1520".
        tv_view_count.setText("View "+videoViewCount);

        iv_mute_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMute(!isMute());
            }
        });

        eventListener();

        // The controller calls back into this card's start, pause, seekTo and fullScreen through
        // setMediaPlayer.
        mVideoControllerView = new VideoControllerSSpeedView(view.getContext(), type);
        mVideoControllerView.setMediaPlayer(this);
        mVideoControllerView.setAnchorView(layout_video);
        mVideoControllerView.setFullScreenButton(R.drawable.btn_mov_full);
        mClickRsVideoListener = mVideoControllerView.getInterfaceClickListener();

        // prepare() must come before setMute(true), because setMute does nothing without a player;
        // the surface and playWhenReady are applied later by preparePlayer from surfaceCreated.
        if (isAutoRun()) {
            prepare();
            isAutoRunLocker = true;
            setMute(true);
        }
    }

    public boolean getAutoRunLocker() {
        return isAutoRunLocker;
    }

    /**
     * False goes through onClickScreen, which clears the lock and toggles the controller only if
     * it was locked; true just sets the lock.
     */
    public void setAutoRunLocker(boolean value) {
    	if (!value)   {
    		onClickScreen();
    	} else {
            isAutoRunLocker = value;
        }
    }

    /**
     * Touch listeners for every type other than TYPE_SS. They run on each MotionEvent of a
     * gesture, not only on a completed tap, and return false so the event keeps propagating.
     */
    private void eventProcAnchor() {
        imgPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isAutoRunLocker) {
                    if (mIsFullScreen && isCreateSuface) {
                        procOnClick(0);
                    }
                    else {
                        // The content listener is told before playback starts; procOnClick
                        // notifies it again at its end.
                        if (contentListener != null) contentListener.onClick();
                        if (selectView == null) selectView = v;
                        procOnClick(0);
                    }
                }
                return false;
            }
        });

        // Outside full screen a cover touch only records the selected view and does not start
        // playback.
        imgCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isAutoRunLocker) {
                    if (mIsFullScreen && isCreateSuface) {
                        procOnClick(0);
                    }
                    else {
                        if (selectView == null) selectView = v;
                        if (mIsFullScreen) {
                            procOnClick(0);
                        }
                    }
                }
                return false;
            }
        });

        // When the play button is hidden, meaning playback is active, a touch shows the
        // controller; in full screen the event is consumed so the touch goes no further.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isAutoRunLocker) {
                    if (!imgPlay.isShown()) {
                        if (mVideoControllerView != null) {
                            mVideoControllerView.show();
                            if (mIsFullScreen) return true;
                        }
                    }
                }
                return false;
            }
        });

        // Records tvPopup as the selected view so that a later procOnClick releases the player and
        // calls the popup listener.
        if (tvPopup != null) {
            tvPopup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (contentListener != null) contentListener.onClick();

                    if (selectView == null) selectView = v;

                    return false;
                }
            });
        }

        if (tvMore != null) {
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (movieQueueListener != null) movieQueueListener.onMoreClick();
                }
            });
        }
    }

    /**
     * Click listeners for TYPE_SS cards; the play button and the cover both start or resume
     * playback through procOnClick with index 0.
     */
    private void eventProc() {
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectView == null) selectView = v;
                procOnClick(0);
            }
        });

        imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectView == null) selectView = v;
                procOnClick(0);
            }
        });

        // A click on the card notifies the content listener and, if playback is active, shows the
        // controller.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentListener != null) contentListener.onClick();
                if (!imgPlay.isShown()) {
                    if (mVideoControllerView != null) mVideoControllerView.show();
                }
            }
        });

        if (tvMore != null) {
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (movieQueueListener != null) movieQueueListener.onMoreClick();
                }
            });
        }
    }

    private void eventListener() {
        // TYPE_SS gets click handlers; every other type gets the touch handlers above.
        if (type == TYPE_SS) {
            eventProc();
        } else {
            eventProcAnchor();
        }
    }

    /**
     * Saves the position only while playing, so a paused player keeps the position pause stored;
     * the controller lets go before the surface is cleared and the player released.
     */
    public void releasePlayer() {
        isRelease = true;

        if (view != null) view.setKeepScreenOn(false);

        if (player != null) {
            if(player.getPlayerControl().isPlaying()) {
                content.autoPlaySeektime = player.getPlayerControl().getCurrentPosition();
                player.getPlayerControl().pause();
            }
            mVideoControllerView.releasePlayer();
            player.blockingClearSurface();
            player.release();
            player = null;
        }

        // Runs with player already null, so readyPlay skips its controller and player steps and
        // only restores the cover views.
        readyPlay();
    }

    /**
     * Builds and prepares a player with no surface and no playWhenReady, used to preload autorun
     * cards.
     */
    private void prepare() {
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder(TYPE_HLS));
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);
            if (mIsFullScreen) {
                // Seeks before prepare so a full-screen player starts from the last position.
                if (mLastSeekPos > 0) player.seekTo(mLastSeekPos);
            }

            playerNeedsPrepare = true;
        }

        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
            tv_view_count.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses a live player or builds a new one, attaches the current surface, resumes an autorun
     * position, and sets playWhenReady. Each call with true reports one play to the server, with 1
     * for autorun cards and 0 otherwise.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder(TYPE_HLS));
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);
            if (mIsFullScreen) {
                if (mLastSeekPos > 0) player.seekTo(mLastSeekPos);
            }

            playerNeedsPrepare = true;
        }
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }
        player.setBackgrounded(false);
        // Needs a live surface; it is called from surfaceCreated, procOnClick and the delayed run
        // in resetContent.
        player.setSurface(surfaceView.getHolder().getSurface());

        // Only autorun types resume from the saved position; other types start from 0 or keep a
        // reused player's position.
        if (isAutoRun() && content.autoPlaySeektime>0) player.seekTo(content.autoPlaySeektime);
        player.setPlayWhenReady(playWhenReady);
        if (playWhenReady) {
            tv_view_count.setVisibility(View.GONE);
            Requestor.videoPlayed(content.video_file.video_idx, isAutoRun()? 1:0, new VideoPlayerEvent());
        }

        isLoadPlayer = true;

        // Keeps the screen awake only while playback is requested; readyPlay and releasePlayer
        // turn it off.
        if (playWhenReady && view != null) view.setKeepScreenOn(true);

        if (mVideoControllerView != null) {
            mVideoControllerView.setMediaPlayer(this);
        }
    }

    /**
     * Every caller passes TYPE_HLS, so this always builds an HLS builder over contentUri; any
     * other value returns null.
     */
    private DemoPlayer.RendererBuilder getRendererBuilder(int contentType) {
        String userAgent = Util.getUserAgent(view.getContext(), "MPlayer");
        HlsRendererBuilder ret = null;
        switch (contentType) {
            case TYPE_HLS:
                ret = new HlsRendererBuilder(view.getContext(), userAgent, contentUri.toString());
                break;
        }

        return ret;
    }

    OnFullScreenListener fullScreenListener;
    public void setOnFullScreenListener(OnFullScreenListener l) {
        fullScreenListener = l;
    }

    OnStateChangedListener stateChangedListener;
    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateChangedListener = l;
    }

    OnContentListener contentListener;
    public void setOnContentTouchListener(OnContentListener l) {
        contentListener = l;
    }

    OnPopupListener popupListener;
    public void setOnPopuTouchListener(OnPopupListener l) {
        popupListener = l;
    }

    OnMovieQueueListener movieQueueListener;
    public void setOnMovieQueueTouchListener(OnMovieQueueListener l) {
        movieQueueListener = l;
    }

    /**
     * Both bus events reset the card; readyPlay unregisters this object from the default EventBus,
     * so neither fires after the first reset.
     */
    public void onEvent(MainTabSelectedEvent event) {
        readyPlay();
    }

    public void onEvent(MainOnResumeEvent event) {
        readyPlay();
    }

    /**
     * Gives a STANDBY autorun card permission to keep playing once ready; the flag is set even
     * without a player, so a later player is not paused on READY.
     */
    public void playAfterBuffered() {
        isPlayAfterBuffered = true;
        if (player != null) {
            // Resumes from the saved position for autorun cards before starting.
            if (isAutoRun() && content.autoPlaySeektime>0) player.seekTo(content.autoPlaySeektime);

            player.getPlayerControl().start();
            state = STATE_PLAYING;

            mLoading.setVisibility(View.GONE);
            imgCover.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        }
    }

	/**
	 * Clears the saved position and the user-pause mark so onStateChanged does not pause again on
	 * the next READY.
	 */
	@Override
    public void start() {
        if (player != null) {
            content.autoPlaySeektime = 0;
            content.isUserPaused = false;
            player.getPlayerControl().start();
            view.setKeepScreenOn(true);
            tv_view_count.setVisibility(View.GONE);
            state = STATE_PLAYING;
        }
    }

    /**
     * Stores the position for a later resume; with isUserPaused true, onStateChanged pauses again
     * on READY. Clearing isPlayAfterBuffered keeps a STANDBY card from resuming by itself.
     */
    public void pause(boolean isUserPaused) {
        if (player != null) {
            content.autoPlaySeektime = player.getPlayerControl().getCurrentPosition();
            content.isUserPaused = isUserPaused;
            isPlayAfterBuffered = false;
            player.getPlayerControl().pause();
            view.setKeepScreenOn(false);
            tv_view_count.setVisibility(View.VISIBLE);
            state = STATE_PAUSE;
        }
    }

    /**
     * A pause from the controller counts as a user pause.
     */
    @Override
    public void pause() {
        pause(true);
    }

    /**
     * Without a player the position and duration read as 0, which the controller gets during
     * loading or after release.
     */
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
        return player == null ? false : player.getPlayerControl().isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.getPlayerControl().getBufferPercentage();
    }

    /**
     * Pause and seek are always reported as available, even before a player exists.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeeking() {
        return true;
    }

    @Override
    public void viewState(int controllerState) {
        // 1001: controller shown, 1002: controller hidden
    	if(1001 == controllerState) {
	    	// The view count is shown only while the controller is visible.
	    	tv_view_count.setVisibility(View.VISIBLE);
	    } else if(1002 == controllerState) {
	    	tv_view_count.setVisibility(View.GONE);
	    }
    }
    
    /**
     * Toggles full screen. Leaving with a listener tells it false and clears the flag. Entering
     * with pageIndex greater than 0 launches a separate screen; otherwise the controller is hidden
     * and the listener gets a back-press callback that restores the button and clears the flag.
     * Example: pageIndex 0 with a listener enlarges in place; pageIndex 2 launches the screen.
     */
    private void procFullScreen() {
        if (mIsFullScreen) {
            if (mVideoControllerView != null) mVideoControllerView.setFullScreenButton(R.drawable.btn_mov_full);
            if (fullScreenListener != null) {
                fullScreenListener.onClickFullScreen(false, view, new BasePostContentsActivity.OnBackPressListener() {
                    @Override
                    public void onBackPress() {

                    }
                });
                mIsFullScreen = false;
            }
        } else {
            if (pageIndex > 0) {
                fullScreenIntent();
            } else {
                if (mVideoControllerView != null) mVideoControllerView.setFullScreenButton(R.drawable.btn_mov_restore);
                if (fullScreenListener != null) {
                    mVideoControllerView.hide();
                    fullScreenListener.onClickFullScreen(true, view, new BasePostContentsActivity.OnBackPressListener() {
                        @Override
                        public void onBackPress() {
                            mVideoControllerView.setFullScreenButton(R.drawable.btn_mov_full);
                            mIsFullScreen = false;
                        }
                    });
                    mIsFullScreen = true;
                }
            }
        }
    }

    @Override
    public void fullScreen() {

        // Compares with ADDIN_ANCHOR, which equals TYPE_SS (1), so TYPE_SS cards always take the
        // procFullScreen path.
        if (type == ADDIN_ANCHOR) {
            procFullScreen();
        } else {
            // Other types use procFullScreen only when a listener is set and otherwise launch the
            // full-screen screen.
            if (fullScreenListener != null) {
                procFullScreen();

            } else {
                fullScreenIntent();
            }
        }
    }

    /**
     * Passes the current position so the full-screen player continues from it, e.g. 42000 ms; 500
     * ms later this card resets to its cover. With no player the seek is 0 and the card is not
     * reset.
     */
    private void fullScreenIntent() {
        int seekTo = 0;
        if (player != null) {
            seekTo = player.getPlayerControl().getCurrentPosition();
            mVideoControllerView.hide();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readyPlay();
                }
            }, 500);
        }
        IntentUtils.fullScreenVideoEx(view.getContext(), videoUrl, seekTo);
    }

    /**
     * True for ADDIN_ANCHOR_AUTORUN and ADDIN_ANCHOR_AUTORUN_STANDBY (2 and 3).
     */
    private boolean isAutoRun() {
        boolean ret = false;

        if (type == ADDIN_ANCHOR_AUTORUN || type == ADDIN_ANCHOR_AUTORUN_STANDBY) {
            ret = true;
        }
        
        return ret;
    }

    /**
     * True for types 0, 2 and 3: cards that start playing as soon as their surface exists instead
     * of waiting for a tap.
     */
    private boolean isPreloadVideo() {
        boolean ret = false;
        
        if (type == ADDIN_ANCHOR_AUTORUN || type == ADDIN_ANCHOR_AUTORUN_STANDBY || type == TYPE_DASH) {
            ret = true;
        }
        
        return ret;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preload cards start with playWhenReady true the first time the surface appears; others
        // wait for procOnClick.
        if (isPreloadVideo()) {
			if(!isLoadPlayer) {
				preparePlayer(true);
			}
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player must not outlive its surface: the position is saved while playing, then
        // playback is paused, the surface detached and the player released.
        if (player != null) {
            mVideoControllerView.hide();
            if (player.getPlayerControl().isPlaying()) {
                content.autoPlaySeektime = player.getPlayerControl().getCurrentPosition();
            }
            player.getPlayerControl().pause();
            player.blockingClearSurface();
            releasePlayer();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // The external listener sees each change before the card reacts to it.
        if (stateChangedListener != null) stateChangedListener.onStateChanged(playWhenReady, playbackState);

        //자동실행영상의 버퍼링 관리를 위해서
        if (playWhenReady && playbackState == DemoPlayer.STATE_ENDED) {
            // At the end of playback the card returns to the cover with the play button.
            readyPlay();
        } else if (playWhenReady && playbackState == DemoPlayer.STATE_READY) {
            if ((content.isUserPaused == true) || // 사용자가 누른 일시정지
                (!isPlayAfterBuffered && type == ADDIN_ANCHOR_AUTORUN_STANDBY) // 스크롤에 의해 브라우저형 동영상인 경우
                ) {
                // The player reached READY with playWhenReady set, so pausing here holds the first
                // frame. Example: a STANDBY card scrolled into view buffers and waits until
                // playAfterBuffered is called.
                player.getPlayerControl().pause();
            }
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
        // Frame ratio is width times pixel aspect divided by height, e.g. 1280x720 with 1.0 gives
        // 1.778; a height of 0 falls back to 1.
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);

        // The first size report is treated as the start of playback, so the spinner and cover are
        // hidden here.
        state = STATE_PLAYING;

        mLoading.setVisibility(View.GONE);
        imgCover.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
    }

    /**
     * Acts only while the autorun lock is set: the first tap clears it and toggles the controller;
     * later taps do nothing here.
     */
    public void onClickScreen() {
        if (isAutoRunLocker) {
            isAutoRunLocker = false;
            if (!mVideoControllerView.isShown()) {
                mVideoControllerView.show();
            } else {
                mVideoControllerView.hide();
            }
        }
    }

    /**
     * Handles a play tap in three steps: a popup selection releases the player and notifies the
     * popup listener; then a showing play button starts or resumes playback, otherwise the click
     * goes to the controller's listener; finally the content listener is told and the selection is
     * cleared.
     */
    public void procOnClick(int videoIndex) {

        if (tvPopup != null && selectView != null && selectView.equals(tvPopup)) {
            if (tvPopup.equals(selectView)) {
                releasePlayer();
                tvState.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
                popupListener.onClick();
            }
        }

        // The play button is showing only in the ready state set by readyPlay or initControl.
        if (imgPlay.isShown()) {
            mLoading.setVisibility(View.VISIBLE);
            mVideoControllerView.hide();

            // A new player keeps the spinner visible until onVideoSizeChanged hides it.
            if (player == null) {
                preparePlayer(true);
            } else {
                if (player != null && !player.getPlayerControl().isPlaying()) {
                    player.getPlayerControl().start();
                    if (view != null) view.setKeepScreenOn(true);

                    // Clearing these keeps onStateChanged from pausing again and stops an autorun
                    // resume from seeking back.
                    content.autoPlaySeektime = 0;
                    content.isUserPaused = false;
                }

                mLoading.setVisibility(View.GONE);
                imgCover.setVisibility(View.GONE);
                imgPlay.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);
            }
        } else {
            if (mClickRsVideoListener != null) {
                mClickRsVideoListener.onClick();
            }
        }

        if (player != null && !player.getPlayerControl().isPlaying()) {
            mLoading.setVisibility(View.GONE);
            imgCover.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        }

        // Clearing selectView lets the next gesture record its own starting view.
        if (contentListener != null) contentListener.onClick();
        selectView = null;
    }
    
    /**
     * Resets the card to the cover with the play button without releasing the player; only a
     * playing player is paused and rewound to 0, so a call while paused keeps its position.
     */
    private void readyPlay() {
        isPlaying = false;
        state = STATE_READY;

        if (view != null) view.setKeepScreenOn(false);

        if (player != null) mVideoControllerView.hide();

        tvComment.setVisibility(View.VISIBLE);
        imgCover.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.VISIBLE);

        if (tvState != null) tvState.setVisibility(View.GONE);

        // Unregistering here stops the MainTabSelected and MainOnResume events from reaching this
        // card again.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

        mLoading.setVisibility(View.GONE);

        if (player != null && player.getPlayerControl().isPlaying()) {
            player.getPlayerControl().pause();
            player.getPlayerControl().seekTo(0);
        }

        // With a player still alive the controller is hidden a second time after the pause and
        // seek.
        if (player != null) mVideoControllerView.hide();

		tv_view_count.setVisibility(View.VISIBLE);
    }
}
