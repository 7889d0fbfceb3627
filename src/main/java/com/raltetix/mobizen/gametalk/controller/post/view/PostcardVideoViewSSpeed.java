/*
 * Builds one video card for a post page and drives an HLS player that renders into the card's
 * SurfaceView. The `type` value picks the input style (click listeners for TYPE_SS, touch
 * listeners otherwise) and whether the card preloads or auto-runs muted. Playback starts from a
 * tap through procOnClick, or from surfaceCreated for preload types. readyPlay returns the card to
 * its cover, play-icon state, and releasePlayer tears the player down. The resume position and
 * user-pause flag live on the PostContent object, so they survive player release and rebuild.
 */
package com.raltetix.mobizen.gametalk.controller.post.view;

import android.content.res.Resources;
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
 * 
 * 포스트 카드의 비디오 뷰. 자동재생 및 일반 재생 구현
 *         
 * 
 * 색션 (주의: 코드 작성시 반드시 아래 라인을 유지하세요)
 * 
 * 0. 전처리
 * 	
 * 1. 자동재생 컨트롤 
 * 
 *   1.0 스크린 레이아웃
 *   1.1 비디오 컨트롤
 *   1.2 풀스크린
 *   1.3 뷰 처리
 * 
 * 2. 이벤트 처리 
 * 
 *   2.0 터치 이벤트
 *   2.3 이벤트 버스 
 * 
 * 3. 실제 플레이어 처리 
 * 
 *   3.1 실제 플레어처리 
 *   3.2 플레이어 설정 
 *
 */
public class PostcardVideoViewSSpeed
        implements SurfaceHolder.Callback,
        VideoControllerSSpeedView.MediaPlayerControl,
        AudioCapabilitiesReceiver.Listener,
        DemoPlayer.CaptionListener,
        DemoPlayer.Id3MetadataListener,
        DemoPlayer.Listener
{

    /* [0. 전처리] */

    public static final int TYPE_DASH = 0;
    /**
     * The `type` field is compared against both this group and the ADDIN group, and values
     * overlap: 1 is TYPE_SS and ADDIN_ANCHOR, 2 is TYPE_HLS and ADDIN_ANCHOR_AUTORUN, 3 is
     * TYPE_OTHER and ADDIN_ANCHOR_AUTORUN_STANDBY.
     */
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * isPreloadVideo is true for values 0, 2 and 3. isAutoRun is true only for 2 and 3.
     */
    public static final int ADDIN_EMBEDDING = 0;
    public static final int ADDIN_ANCHOR = 1;
    public static final int ADDIN_ANCHOR_AUTORUN = 2;
    /* 오토 런 */
    public static final int ADDIN_ANCHOR_AUTORUN_STANDBY = 3; /* 오토 런 준비 상태 */

    /**
     * procFullScreen launches a separate full-screen intent only when this is above 0. The default
     * of -1 and page 0 go through fullScreenListener instead.
     */
    int pageIndex = -1;
    /**
     * Kept at TYPE_SS by the PostTheme constructor, so those cards get click listeners and neither
     * preload nor auto-run.
     */
    int type = TYPE_SS;
    boolean isPlaying = false;
    boolean isMute = false;

    boolean mIsFullScreen = false;

    /**
     * Set to PLAYING by start, playAfterBuffered and onVideoSizeChanged, to PAUSE by
     * pause(boolean), and back to READY by readyPlay.
     */
    int state = STATE_READY;

    public static int STATE_PLAYING = 1;
    public static int STATE_PAUSE = 2;
    public static int STATE_STOP = 3;
    public static int STATE_READY = 4;

    /* [1. 자동재생 컨트롤] */

    /* [1.0 스크린 레이아웃] */

    FrameLayout layout_video;

    ImageView imgCover;
    ImageView imgPlay;
    TextView tvState;
    TextView tvPopup;
    TextView tvComment;
    TextView tvMore;

    ProgressBar mLoading;

    PostTheme postTheme;
    Post post;
    PostContent content;
    View view;

    /* [1.1 비디오 컨트롤] */

    VideoControllerSSpeedView mVideoControllerView;

    final long START_AUTO_POS = 5000;
    final long END_AUTO_POS = 10000;

    /**
     * True after an auto-run card is built. While set, the anchor touch handlers on the play icon,
     * cover and card ignore taps. onClickScreen clears it on the first screen tap.
     */
    boolean isAutoRunLocker = false;
    long videoViewCount;
    private TextView tv_view_count;
    private ImageView iv_mute_auto;

    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;

    String videoUrl;
    String videoThumbnailUrl;
    private DemoPlayer player;
    /**
     * Set when a player is created and cleared after player.prepare(), so each player instance is
     * prepared once even if prepare and preparePlayer are both called.
     */
    private boolean playerNeedsPrepare;

    private Uri contentUri;


    /* [1.2 풀스크린] */
    boolean isRelease = false;
    /**
     * Holds the first view tapped since the last procOnClick. procOnClick compares it with tvPopup
     * to choose the popup path, then resets it to null.
     */
    View selectView;

    /**
     * Set by preparePlayer and not reset anywhere in this class. After the first load, a recreated
     * surface does not auto-start playback again through surfaceCreated.
     */
    boolean isLoadPlayer = false;
    /**
     * Set by playAfterBuffered and cleared by pause(boolean). A type-3 card that reaches READY is
     * paused again in onStateChanged unless this is set.
     */
    boolean isPlayAfterBuffered = false;

    OnFullScreenListener fullScreenListener;


    /* [1.3 뷰 처리] */
    Handler mHandler = new Handler();

    /**
     * Mutes by disabling the audio track and unmutes by selecting audio track 0. With no player,
     * it returns false and leaves isMute unchanged. That is why initControl calls it only after
     * prepare() has created the player.
     */
    @Override
    public boolean setMute(boolean b) {
        boolean result = false;

        if (player != null) {
            if (b) {
                player.setSelectedTrack(DemoPlayer.TYPE_AUDIO, DemoPlayer.TRACK_DISABLED);
                isMute = true;

            } else {
                player.setSelectedTrack(DemoPlayer.TYPE_AUDIO, 0);
                isMute = false;
            }

            updateMuteButtomImage();

            result = true;
        }

        return result;
    }

    @Override
    public boolean isMute() {
        return isMute;
    }


    /**
     * Swaps the mute icon to match isMute. Does nothing when the layout has no mute button.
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

    /* [3.2 플레이어 설정] */
    public int getPlayerType() {
        return type;
    }

    /**
     * Copies URLs and play count only when video_file exists. Every public constructor then runs
     * initControl, which reads content.video_file.video_url without a check, so public callers
     * must supply a non-null video_file.
     */
    private PostcardVideoViewSSpeed(PostContent content, LayoutInflater inflater) {
        this.content = content;
        this.inflater = inflater;

        if (content.video_file != null) {
            videoUrl = new String(content.video_file.video_url);
            videoThumbnailUrl = new String(content.video_file.thumbnail_url);
            videoViewCount = content.video_file.play_count;
        }
    }

    /**
     * Shared step of the public constructors. It adds the page index after the base fields are set
     * and before initControl runs.
     */
    private PostcardVideoViewSSpeed(PostContent content, LayoutInflater inflater, int pageIndex) {
        this(content, inflater);
        this.pageIndex = pageIndex;
    }

    public PostcardVideoViewSSpeed(PostContent content, LayoutInflater inflater, int pageIndex, PostTheme t) {
        this(content, inflater, pageIndex);
        this.postTheme = t;
        initControl();
    }

    /**
     * Stores the mode before initControl, because initControl reads `type` to choose listeners,
     * visibility and auto-run.
     */
    public PostcardVideoViewSSpeed(PostContent content, LayoutInflater inflater, int pageIndex, int type) {
        this(content, inflater, pageIndex);
        this.type = type;
        initControl();
    }

    public PostcardVideoViewSSpeed(PostContent content, LayoutInflater inflater, int pageIndex, int type, Post post) {
        this(content, inflater, pageIndex);
        this.type = type;
        this.post = post;
        initControl();
    }

    /**
     * Assigned by the base constructor before initControl inflates the layout with it.
     */
    LayoutInflater inflater;

    /**
     * Releases the current player, which also runs readyPlay and shows the cover. It then swaps in
     * the new video's URLs and contentUri and reloads the thumbnail. When the new content has no
     * video_file, contentUri keeps the previous address, so the rebuilt player plays the previous
     * video.
     */
    public void resetContent(PostContent content) {
        releasePlayer();
        if (content.video_file != null) {
            this.content = content;
            videoUrl = new String(content.video_file.video_url);
            videoThumbnailUrl = new String(content.video_file.thumbnail_url);
            videoViewCount = content.video_file.play_count;
            contentUri = Uri.parse(content.video_file.video_url);

            ((AsyncImageView) imgCover).loadImage(videoThumbnailUrl);
        }

        // Hides the cover, play icon and comment that readyPlay just showed, so the video surface
        // is visible while the new player loads.
        imgCover.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
        // After 500 ms, builds and starts a fresh player, because releasePlayer left `player`
        // null.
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

    /* [2. 이벤트 처리] */

    /* [2.0 터치 이벤트] */
    PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener mClickRsVideoListener;

    /**
     * Each call returns a new listener bound to this card. A click whose URL matches this card's
     * video goes to procOnClick. Any other URL, and onPause, reset this card with readyPlay, so
     * selecting another video stops this one.
     */
    public PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener getInterfaceClickListener() {
        return new PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener() {
            @Override
            public void onClick(String url) {
                if (url.equals(videoUrl)) {
                    procOnClick(0);
                } else {
                    readyPlay();
                }
            }

            @Override
            public void onClick() { /* no-used */
            }

            @Override
            public void onClick(String url, int videoIndex) {
                if (url.equals(videoUrl)) {
                    procOnClick(videoIndex);
                } else {
                    readyPlay();
                }
            }

            @Override
            public void onPause() {
                if (mIsFullScreen) {
                }

                readyPlay();
            }
        };
    }


    public interface OnContentListener {
        void onClick();
    }

    public interface OnPopupListener {
        void onClick();
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface OnMovieQueueListener {
        void onMoreClick();
    }

    /**
     * Receives the new full-screen flag, this card's root view, and a callback that runs when back
     * is pressed in full screen.
     */
    public interface OnFullScreenListener {
        void onClickFullScreen(boolean fullscreen, View view, BasePostContentsActivity.OnBackPressListener l);
    }

    OnContentListener contentListener;
    OnPopupListener popupListener;
    OnStateChangedListener stateChangedListener;
    OnMovieQueueListener movieQueueListener;

    public void stopVideo() {
        readyPlay();
    }

    /**
     * posY is the card's top edge in pixels. The card counts as out of focus once its top is above
     * minus the cover height, or lower than the screen height minus 60dp. Example: with a 600px
     * cover, a top of -601 is out. On a 1920px screen at density 3, 60dp is 180px, so a top below
     * 1740 is out.
     */
    private boolean isOutFocusPos(int posY) {
        boolean ret = false;
        Resources resources = view.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        if (posY < -(imgCover.getHeight() + MathUtils.dipToPixels(view.getContext(), 0))) {
            ret = true;
        } else {
            if (posY > (metrics.heightPixels - MathUtils.dipToPixels(view.getContext(), 60))) {
                ret =true;
            }
        }

        return ret;
    }

    /**
     * Called as the list scrolls. Pausing before readyPlay means readyPlay finds the player not
     * playing and skips its rewind to 0, so the position is kept. Passing isRs true also destroys
     * the player.
     */
    public void setTopPos(int posY, boolean isRs) {
        if (isOutFocusPos(posY)) {
            // Player 멈추기
            if (player != null) {
                if (player.getPlayerControl().isPlaying()) {
                    player.getPlayerControl().pause();
                }
            }

            readyPlay();
        }

        if (isRs) {
            releasePlayer();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Inflates the card, binds views, sets initial visibility by mode, wires listeners and creates
     * the controller. For auto-run it also prepares a muted player with no surface yet.
     * surfaceCreated later attaches the surface and starts it through preparePlayer.
     */
    private void initControl() {
        view = inflater.inflate(R.layout.layout_post_card_video_sspeed, null);
        layout_video = (FrameLayout) view.findViewById(R.id.layout_video);

        // Returns false so touches on the video area are not consumed and still reach the other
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
        surfaceView.getHolder().addCallback(this);

        imgCover = (ImageView) view.findViewById(R.id.iv_post_cover);
        imgPlay = (ImageView) view.findViewById(R.id.iv_play);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        mLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tv_view_count = (TextView) view.findViewById(R.id.tv_view_count);
        iv_mute_auto = (ImageView) view.findViewById(R.id.iv_mute_auto);

        // Non-preload cards show the cover, play icon, comment and view count. Preload cards show
        // the spinner instead of the play icon. Only auto-run cards show the mute button.
        if (!isPreloadVideo()) {
            imgCover.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);
            tvComment.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            iv_mute_auto.setVisibility(View.GONE);
            tv_view_count.setVisibility(View.VISIBLE);
        } else {
            if (!isAutoRun()) {
                mLoading.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
                iv_mute_auto.setVisibility(View.GONE);
                tv_view_count.setVisibility(View.GONE);
            } else if (isAutoRun()) {
                mLoading.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
                iv_mute_auto.setVisibility(View.VISIBLE);
                tv_view_count.setVisibility(View.GONE);
            }
        }

        ((AsyncImageView) imgCover).setDrawType(AsyncImageView.DRAW_BASIC_GLIDE);
        ((AsyncImageView) imgCover).loadImage(videoThumbnailUrl);

        // Shows the play count that the constructor copied from video_file, or 0 when there was
        // none.
        tv_view_count.setText("View " + videoViewCount);

        //mute button
        iv_mute_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMute(!isMute());
            }
        });

        // Runs before the controller exists. The listeners read mVideoControllerView only when a
        // tap arrives, and most of them null-check it.
        eventListener();

        // 새로생성...레이아웃..
        mVideoControllerView = new VideoControllerSSpeedView(view.getContext(), type);
        mVideoControllerView.setMediaPlayer(this);
        mVideoControllerView.setAnchorView(layout_video);
        mVideoControllerView.setFullScreenButton(R.drawable.btn_mov_full);
        mClickRsVideoListener = mVideoControllerView.getInterfaceClickListener();

        // The order matters: prepare() must create the player first, or setMute(true) would return
        // false and leave the card unmuted.
        if (isAutoRun()) {
            prepare();
            isAutoRunLocker = true;
            setMute(true); //for AUTORUN ADDIN_ANCHOR_AUTORUN INITIAL CASE
        }
    }

    public boolean getAutoRunLocker() {
        return isAutoRunLocker;
    }

    /**
     * Passing false does not simply clear the flag. It runs onClickScreen, which clears it and
     * toggles the controller only if the flag was set. Passing true sets it.
     */
    public void setAutoRunLocker(boolean isAutoRunLocker) {
        if (!isAutoRunLocker) {
            onClickScreen();
        } else {
            this.isAutoRunLocker = isAutoRunLocker;
        }
    }

    /**
     * Touch handlers for the non-TYPE_SS modes. They do not check the event action, and most
     * return false, so the touch is not consumed here.
     */
    private void eventProcAnchor() {
        imgPlay.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isAutoRunLocker) {
                    if (mIsFullScreen && isCreateSuface) {
                        procOnClick(0);
                    } else {
                        if (contentListener != null) contentListener.onClick();

                        // Only the first tapped view is kept until procOnClick clears it.
                        if(selectView == null) {
                            selectView = v;
                        }

                        procOnClick(0);
                    }
                }
                return false;
            }
        });

        // Outside full screen, a cover touch only records selectView. Playback starts from the
        // play icon or a later procOnClick.
        imgCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isAutoRunLocker) {
                    if (mIsFullScreen && isCreateSuface) {
                        procOnClick(0);
                    } else {
                        if(selectView == null) {
                            selectView = v;
                        }

                        if(mIsFullScreen) {
                            procOnClick(0);
                        }
                    }
                }

                return false;
            }
        });

        // Once the play icon is hidden (video showing and not locked), any touch shows the
        // controller. In full screen the touch is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isAutoRunLocker && !imgPlay.isShown()) {
                    if (mVideoControllerView != null ) {
                        mVideoControllerView.show();
                        if (mIsFullScreen) {
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        // Records the popup label as selectView, so the next procOnClick takes the popup path.
        if(tvPopup != null) {
            tvPopup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (contentListener != null) contentListener.onClick();

                    if(selectView == null) {
                        selectView = v;
                    }
                    return false;
                }
            });
        }

        if(tvMore != null ) {
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (movieQueueListener != null) movieQueueListener.onMoreClick();
                }
            });
        }
    }

    /**
     * Click handlers for TYPE_SS cards. Both the play icon and the cover start playback. A card
     * click notifies contentListener and shows the controller once the video is visible.
     */
    private void eventProc() {
        imgPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(selectView == null) {
                    selectView = v;
                }

                procOnClick(0);
            }
        });

        imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectView == null) {
                    selectView = v;
                }

                procOnClick(0);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentListener != null) {
                    contentListener.onClick();
                }

                if (!imgPlay.isShown()) {
                    if (mVideoControllerView != null) {
                        mVideoControllerView.show();
                    }
                }
            }
        });

        if(tvMore != null ) {
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (movieQueueListener != null) movieQueueListener.onMoreClick();
                }
            });
        }
    }

    /**
     * TYPE_SS gets click handlers. Every other value, including the ADDIN modes, gets touch
     * handlers.
     */
    private void eventListener() {
        if (type == TYPE_SS) {
            eventProc();
        } else {
            eventProcAnchor();
        }
    }

    /* [3. 실제 플레이어 처리] */

   /* [3.1 실제 플레어처리 ]*/

    public void releasePlayer() {
        // Saves the position into content.autoPlaySeektime only if the player is still playing.
        // The controller is detached and the surface cleared before release. Nulling `player`
        // makes the next prepare or preparePlayer build a fresh one. The closing readyPlay puts
        // the cover back.
        isRelease = true;
        if (view != null)
            view.setKeepScreenOn(false);
        if (player != null) {
            if (player.getPlayerControl().isPlaying()) {
                content.autoPlaySeektime = player.getPlayerControl().getCurrentPosition();
                player.getPlayerControl().pause();
            }

            mVideoControllerView.releasePlayer();
            player.blockingClearSurface();
            player.release();
            player = null;
        }

        readyPlay();
    }

    /**
     * Builds the player if needed and prepares it once, but attaches no surface and sets no
     * playWhenReady. Only initControl uses it, for auto-run. surfaceCreated then reuses the same
     * player through preparePlayer, because `player` is non-null and playerNeedsPrepare is already
     * false.
     */
    private void prepare() {

        if (player == null) {
            player = new DemoPlayer(getRendererBuilder(TYPE_HLS));
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);

            // Restores a saved position only in full screen and only when it is positive.
            if (mIsFullScreen && mLastSeekPos > 0) {
                player.seekTo(mLastSeekPos);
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
     * Builds or reuses the player, prepares it once, attaches the current surface and starts or
     * holds playback. It is reached from surfaceCreated, procOnClick and resetContent.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder(TYPE_HLS));
            player.addListener(this);
            player.setCaptionListener(this);
            player.setMetadataListener(this);

            if (mIsFullScreen && mLastSeekPos > 0) {
                player.seekTo(mLastSeekPos);
            }

            playerNeedsPrepare = true;
        }

        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }

        // Attaches the surface every call, so a player built earlier by prepare() gets its surface
        // here.
        player.setBackgrounded(false);
        player.setSurface(surfaceView.getHolder().getSurface());

        // Auto-run cards resume from the position saved by releasePlayer, pause or
        // surfaceDestroyed.
        if(isAutoRun() && content.autoPlaySeektime > 0){
            player.seekTo(content.autoPlaySeektime);
        }

        player.setPlayWhenReady(playWhenReady);

        if (playWhenReady) {
            tv_view_count.setVisibility(View.GONE);

            // Log Logic
            Requestor.videoPlayed(content.video_file.video_idx, isAutoRun() ? 1 : 0, new VideoPlayerEvent());
        }
        isLoadPlayer = true;

        if (playWhenReady && view != null) view.setKeepScreenOn(true);

        // Rebinds the controller, since a player may have been rebuilt since initControl.
        if (mVideoControllerView != null)
            mVideoControllerView.setMediaPlayer(this);
    }

    /**
     * Only TYPE_HLS is handled. Any other value returns null, and every caller here passes
     * TYPE_HLS, whatever `type` is.
     */
    private DemoPlayer.RendererBuilder getRendererBuilder(int playerType) {
        String userAgent = Util.getUserAgent(view.getContext(), "MPlayer");
        DemoPlayer.RendererBuilder player = null;
        switch (playerType) {
            case TYPE_HLS:
                player = new HlsRendererBuilder(view.getContext(), userAgent, contentUri.toString());
                break;
        }
        return player;
    }

    /* [3.2 플레이어 설정] */
    public void setOnFullScreenListener(OnFullScreenListener l) {
        fullScreenListener = l;
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateChangedListener = l;
    }

    public void setOnContentTouchListener(OnContentListener l) {
        contentListener = l;
    }

    public void setOnPopuTouchListener(OnPopupListener l) {
        popupListener = l;
    }

    public void setOnMovieQueueTouchListener(OnMovieQueueListener l) {
        movieQueueListener = l;
    }

    /* [2.3 이벤트 버스] */
    public void onEvent(MainTabSelectedEvent e) {
        // EventBus subscriber methods: a main-tab switch or a main resume resets the card.
        // readyPlay unregisters this instance, so these fire at most once per registration.
        readyPlay();
    }

    public void onEvent(MainOnResumeEvent e) {
        readyPlay();
    }

    /**
     * Puts the card back in its cover and play-icon state, hides the controller and unregisters
     * from EventBus. The player is kept. If it was playing, it is paused and rewound to 0.
     */
    private void readyPlay() {
        isPlaying = false;
        state = STATE_READY;
        if (view != null) view.setKeepScreenOn(false);
        if (player != null) {
            mVideoControllerView.hide();
        }

        tvComment.setVisibility(View.VISIBLE);
        imgCover.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.VISIBLE);
        if (tvState != null) tvState.setVisibility(View.GONE);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mLoading.setVisibility(View.GONE);
        if (player != null) {
            if (player.getPlayerControl().isPlaying()) {
                player.getPlayerControl().pause();
                player.getPlayerControl().seekTo(0);
            }
        }

        if (player != null) {
            mVideoControllerView.hide();
        }

        tv_view_count.setVisibility(View.VISIBLE);
    }


    /**
     * Sets the flag even with no player, so a later READY in onStateChanged will not pause a
     * type-3 card. Auto-run cards first resume from the saved position.
     */
    public void playAfterBuffered() {
        isPlayAfterBuffered = true;
        if(player!=null){

            if(isAutoRun() && content.autoPlaySeektime > 0){
                player.seekTo(content.autoPlaySeektime);
            }

            player.getPlayerControl().start();
            state = STATE_PLAYING;
            mLoading.setVisibility(View.GONE);
            imgCover.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
        }
    }

    /**
     * A fresh start forgets the saved position and any user pause, so onStateChanged will not
     * pause it again.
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
     * Saves the position and whether the user caused the pause. While isUserPaused is set,
     * onStateChanged pauses the player again whenever it reaches READY, for example after
     * buffering.
     */
    public void pause(boolean bUserPaused) {
        if (player != null) {
            content.autoPlaySeektime = player.getPlayerControl().getCurrentPosition();
            content.isUserPaused = bUserPaused;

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

    @Override
    public int getDuration() {
        // These controller queries return 0 or false while no player exists.
        return player == null ? 0 : player.getPlayerControl().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getPlayerControl().getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        if (player != null) {
            player.getPlayerControl().seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return player == null ? false : player.getPlayerControl().isPlaying();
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
     * Keeps the view-count label in step with the controller: shown with it, hidden when it hides.
     */
    @Override
    public void viewState(int state) {
        // 1001: 컨트롤러 표시, 1002: 컨트롤러 숨김
        if(1001 == state) {
            tv_view_count.setVisibility(View.VISIBLE);
        } else if(1002 == state) {
            tv_view_count.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles full screen. Leaving restores the button and tells the listener. Entering on a page
     * above 0 opens a separate full-screen screen. Otherwise it shows the restore button, hides
     * the controller and passes a back-press callback that resets the button and flag. In both
     * directions mIsFullScreen changes only when a listener is set.
     */
    private void procFullScreen() {

        if (mIsFullScreen) {
            if (mVideoControllerView != null)
                mVideoControllerView.setFullScreenButton(R.drawable.btn_mov_full);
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
                if (mVideoControllerView != null)
                    mVideoControllerView.setFullScreenButton(R.drawable.btn_mov_restore);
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


        // TYPE_SS always goes through procFullScreen, which does nothing on page 0 or -1 without a
        // listener. Other types fall back to the intent when no listener is set.
        if (type == TYPE_SS) {
            procFullScreen();
        } else {
            if (fullScreenListener != null) {
                procFullScreen();
            } else {
                fullScreenIntent();
            }
        }
    }

    private void fullScreenIntent() {
        // Stays 0 when there is no player, so the full-screen screen then starts from the
        // beginning.
        int seekTo = 0;
        if (player != null) {
            seekTo = player.getPlayerControl().getCurrentPosition();
            mVideoControllerView.hide();

            // Resets this card 500 ms after launching full screen. readyPlay pauses and rewinds
            // the inline player.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readyPlay();
                }
            }, 500);
        }

        IntentUtils.fullScreenVideoEx(view.getContext(), videoUrl, seekTo);
    }


    // 자동 런...
    private boolean isAutoRun() {
        boolean ret = false;
        if (type == ADDIN_ANCHOR_AUTORUN || type == ADDIN_ANCHOR_AUTORUN_STANDBY) {
            ret = true;
        }
        return ret;
    }

    /* 사전 로드....*/
    private boolean isPreloadVideo() {
        boolean ret = false;
        if (type == ADDIN_ANCHOR_AUTORUN || type == ADDIN_ANCHOR_AUTORUN_STANDBY || type == ADDIN_EMBEDDING) {
            ret = true;
        }
        return ret;

    }

    /* [SurfaceView 리스너] */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preload and auto-run cards start playing as soon as the surface exists, but only for the
        // first load, because isLoadPlayer is never cleared.
        if (isPreloadVideo() && !isLoadPlayer) {
            preparePlayer(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the player whenever the surface goes away, for example when the card is
        // recycled or scrolled off. A later tap rebuilds it through procOnClick.
        if (player != null) {
            mVideoControllerView.hide();
            if (player.getPlayerControl().isPlaying()) {
                content.autoPlaySeektime = player.getPlayerControl().getCurrentPosition();
            }
            player.getPlayerControl().pause();
            player.blockingClearSurface();

            // The player is paused above, so releasePlayer() finds it not playing. The current
            // position is therefore stored in content.autoPlaySeektime before the pause.
            releasePlayer();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
    }

    /**
     * The listener hears every state change first. The existing note gives 5 as ended and 4 as
     * ready.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(playWhenReady, playbackState);
        }

        // 5: 재생 종료, 4: 재생 준비 완료
        if (playWhenReady && playbackState == DemoPlayer.STATE_ENDED) {
            readyPlay();
        } else if (playWhenReady && playbackState == DemoPlayer.STATE_READY) {
            // A ready player is paused again if the user paused it, or if this is a type-3 standby
            // card not yet released by playAfterBuffered. Example: a standby card created with
            // type 3 starts on surfaceCreated, reaches READY and is paused until playAfterBuffered
            // runs.
            if (content.isUserPaused || ((!isPlayAfterBuffered) && type ==3)) {
                player.getPlayerControl().pause();
            }
        }
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // Example: 1920 by 1080 with pixel ratio 1.0 gives about 1.78. A zero height falls back to
        // 1 to avoid dividing by zero.
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);

        // The first size report is treated as the start of playback: the spinner, cover, play icon
        // and comment are hidden.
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
     * Only the first screen tap after auto-run has any effect here. It unlocks the anchor handlers
     * and toggles the controller. Later taps leave it unchanged.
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

    int mLastSeekPos = 0;
    boolean isCreateSuface = false;

    /**
     * Handles a play tap. A pending popup tap releases the player and hands off to popupListener.
     * If the play icon is showing, it builds and starts a player or resumes the existing one.
     * Otherwise the controller's listener toggles play and pause. contentListener is then notified
     * and selectView is cleared.
     */
    public void procOnClick(int videoIndex) {
        /* 팝업 처리*/
        if (tvPopup != null && selectView != null && selectView.equals(tvPopup) && tvPopup.equals(selectView)) {
            releasePlayer();
            tvState.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.GONE);
            popupListener.onClick();
        }

        boolean isNewPlayer = false;

        // A visible play icon means the card is in its cover state, from readyPlay or initial
        // layout.
        if (imgPlay.isShown()) { // 멈춤 -> 실행

            mLoading.setVisibility(View.VISIBLE);

            mVideoControllerView.hide();


            if (player == null) {
                // For a new player the overlay stays up until onVideoSizeChanged hides it, and the
                // check below is skipped.
                isNewPlayer = true;
                preparePlayer(true);
            } else {
                if (player != null) {
                    if (!player.getPlayerControl().isPlaying()) {
                        player.getPlayerControl().start();
                        if (view != null) view.setKeepScreenOn(true);

                        content.autoPlaySeektime = 0;
                        content.isUserPaused = false;
                    }

                    mLoading.setVisibility(View.GONE);
                    imgCover.setVisibility(View.GONE);
                    imgPlay.setVisibility(View.GONE);
                    tvComment.setVisibility(View.GONE);
                }
            }
        } else {
            /*영상 실행중 다시 재생하거나 일시 정지하도록 컨트롤러에 전달*/
            if (mClickRsVideoListener != null) {
                mClickRsVideoListener.onClick(); /* 실행- > 멈춤, 멈춤 -> 실행 */
            }
        }

        // An existing player that is still not playing (for example, paused by the controller
        // toggle) also gets the overlay hidden, so its current frame shows instead of the cover.
        if (player != null && !isNewPlayer) {
            if (!player.getPlayerControl().isPlaying()) {
                mLoading.setVisibility(View.GONE);
                imgCover.setVisibility(View.GONE);
                imgPlay.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);

            }
        }
        // On the anchor play-icon path the touch handler has already notified contentListener, so
        // it is called twice for that tap.
        if (contentListener != null) contentListener.onClick();
        selectView = null;
    }
}
