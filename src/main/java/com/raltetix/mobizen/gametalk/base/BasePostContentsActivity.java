/*
 * Floats one shared video layer and one shared YouTube layer above a post list, keeps each one
 * positioned over the post card whose content is playing, and adds a full-screen movie-queue
 * layer. setVideoMode and setYoutubeMode pick a card, build or resize the matching layer, and
 * install a back-press listener that tears it down again. On each scroll, onRecyclerScrooll
 * re-syncs the layer to its card. On detail screens it shrinks the layer to a small right-aligned
 * window, or else hides and destroys it once the card leaves the screen. The methods share
 * viewType/restoreType, the tracked cards, postcardVideoView, the mode flags and
 * mBackPressListener. addPostContentView records layout_parent_id, which addContentViews needs to
 * inflate the layers, and most layer methods do nothing unless isGlobalYoutubeFragment is true.
 */
package com.raltetix.mobizen.gametalk.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPagerEx;
import com.raltetix.mobizen.gametalk.controller.main.MovieQueueFragment;
import com.raltetix.mobizen.gametalk.controller.post.adapter.YoutubeFragment;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.controller.post.view.PostcardVideoViewSSpeed;
import com.raltetix.mobizen.gametalk.event.api.OnCreateActivityEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;
import com.google.android.exoplayer.demo.player.DemoPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 포스트 컨텐츠 관리 및 바인딩 액티비티
 */
public abstract class BasePostContentsActivity extends BaseRecActivity implements IPostContentsBinder, IPostContentsBinder.OnActivityEvent {

    /**
     * Receives the back key while a player or movie-queue mode flag is set; entering each mode
     * installs its own listener, so only the most recent one runs.
     */
    public interface OnBackPressListener {
        void onBackPress();
    }

    /**
     * Receives the ONACTIVIYT_* codes below; within this class only onPause sends one,
     * ONACTIVIYT_PAUSE.
     */
    public interface OnActivityListener {
        void onActivity(int nType);
    }


    /**
     * Event codes handed to OnActivityListener.onActivity.
     */
    public static int ONACTIVIYT_PAUSE = 0;
    public static int ONACTIVIYT_TAB_CHANGED = 1;

    /**
     * Number of pager layouts addPostContentView inflates; the seven numbered fields and switch
     * cases match this count, so changing it means changing those fields, the switch,
     * removeContentsView and setEnableContents together.
     */
    public final static int POST_CONTENTS_BUFSIZE = 7;

    /**
     * In list mode a playing video counts as out of view when its content top minus this many dp
     * is below the screen height.
     */
    public final static int AUTOPLAY_TRIGGER_TOP = 70;
    public final static int AUTOPLAY_TRIGGER_BOTTOM = -70;
    /**
     * dp offset added to the minimize thresholds; at 0 the threshold is the moment the bottom of
     * the card's video area crosses the list's top edge.
     */
    public final static int PLAY_TRIGGER_TOP_MINSIZE = 0;

    // 전역 유튜브 프래그먼트 사용여부
    protected boolean isGlobalYoutubeFragment = false;
    /**
     * When true, an OnCreateActivityEvent from any newly created activity makes this activity
     * release its YouTube player.
     */
    protected boolean isMainActivity = false;

    // 핸들러
    protected Handler mHandler = new Handler();
    /**
     * Only read by getYoutubePosY, which adds this card's extra content height.
     */
    protected BasePostCard postCard;

    /**
     * Mode flags; while any of them is true and a back listener is set, the back key goes to
     * mBackPressListener instead of the default handling.
     */
    protected boolean mIsFullScreenMode = false;
    protected boolean mIsYoutubeMode = false;
    protected boolean mIsVideoMode = false;
    protected boolean mIsMovieQueueMode = false;

    protected SlidingTabLayout selTabLayout;

    protected RecyclerView selRecyclerView;

    protected OnActivityListener mActivityListener;
    protected OnBackPressListener mBackPressListener;
    ImageButton postCreateBtn;
    protected FrameLayout layout_video;

    final int CENTER_POSY_DIP = 200;
    protected YoutubeFragment fragmentYoutube;
    protected FrameLayout layout_youtube;
    protected FrameLayout layout_movieque;
    protected LinearLayout layout_parent_header;
    protected SlidingTabLayout parent_pager_strip;

    /**
     * Id of the FrameLayout that hosts the content pagers and the overlay layers, recorded by
     * addPostContentView and looked up again by addContentViews and removeContentsView.
     */
    protected int layout_parent_id;

    /**
     * On detail screens the layers use a fixed 260 dp height, are positioned through
     * syncPositionVideoView against the recycler, and may shrink to the minimized window.
     */
    protected boolean isDetail = false;    // 상세화면 여부

    /**
     * Card that the video layer currently tracks; null means no active video layer, and
     * onRecyclerScrooll hides a visible layer whose card is null.
     */
    BasePostCard mPostCardVideo;
    BasePostCard mPostCardYoutube;

    /**
     * 상태
     */
    protected final int VIEWTYPE_BASIC = 0;
    /**
     * viewType values: normal position over the card, full screen, and the minimized video or
     * YouTube window.
     */
    protected final int VIEWTYPE_FULL = 1;
    protected final int VIEWTYPE_MINSIZE_VIDEO = 2;
    protected final int VIEWTYPE_MINSIZE_YOUTUE = 3;
    protected int viewType = VIEWTYPE_BASIC;

    /**
     * Last auto-run flag passed to setVideoMode or setYoutubeMode.
     */
    boolean isAutoRun = false;
    /**
     * Filled with the seven content frames by addPostContentView.
     */
    protected ArrayList<FrameLayout> contentLayouts = new ArrayList<>();
    protected ArrayList<PostcardVideoViewSSpeed> videoPlayers = new ArrayList<>();

    /**
     * Named handles to each inflated pager, needed by setEnableContents.
     */
    private RsViewPagerEx rsViewPager1;
    private RsViewPagerEx rsViewPager2;
    private RsViewPagerEx rsViewPager3;
    private RsViewPagerEx rsViewPager4;
    private RsViewPagerEx rsViewPager5;
    private RsViewPagerEx rsViewPager6;
    private RsViewPagerEx rsViewPager7;

    private FrameLayout layout_contents1;
    private FrameLayout layout_contents2;
    private FrameLayout layout_contents3;
    private FrameLayout layout_contents4;
    private FrameLayout layout_contents5;
    private FrameLayout layout_contents6;
    private FrameLayout layout_contents7;

    public BasePostContentsActivity() {
        super();
    }

    /**
     * 화면상에서 플레이 되고 있는지를 체크
     */
    private boolean isPlaying() {
        // A visible layer counts as playing only in the basic type or its own minimized type, so
        // full screen returns false; the end-of-playback listener and setVideoMode depend on this.
        boolean ret = false;
        if (layout_video != null && layout_video.isShown() && (viewType == VIEWTYPE_MINSIZE_VIDEO || viewType == VIEWTYPE_BASIC)) {
            ret = true;
        } else if (layout_youtube != null && layout_youtube.isShown() && (viewType == VIEWTYPE_MINSIZE_YOUTUE || viewType == VIEWTYPE_BASIC)) {
            ret = true;
        }

        return ret;
    }


    private boolean isMinsizePlaying() {
        // True only while the visible layer is in its own minimized type; the swipe touch listener
        // returns this value, so touches are consumed only by the small window and pass through in
        // the basic layout.
        boolean ret = false;
        if (layout_video != null && layout_video.isShown() && viewType == VIEWTYPE_MINSIZE_VIDEO) {
            ret = true;
        } else if (layout_youtube != null && layout_youtube.isShown() && viewType == VIEWTYPE_MINSIZE_YOUTUE) {
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        // Restores full screen first so the orientation, action bar and saved layout params come
        // back before the layers, the movie queue and the video player are torn down.
        super.onPause();

        if (mActivityListener != null) {
            mActivityListener.onActivity(ONACTIVIYT_PAUSE);
        }

        if (isFullScreen()) {
            restoreFullScreen(layout_video);
        }

        hideYoutubeLayout();
        hideVideoLayout();
        hideDestroyMovieQueueFragment();
        destroyVideoLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any YouTube layer left visible when the activity returns to the foreground.
        hideYoutubeLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posts to the default EventBus so other activities subscribed with
        // onEvent(OnCreateActivityEvent) can release their players.
        final OnCreateActivityEvent event = new OnCreateActivityEvent();
        EventBus.getDefault().post(event);
    }

    @SuppressWarnings("unused")
    public void onEvent(OnCreateActivityEvent event) {
        // Only an activity flagged as main releases its player when another activity is created.
        if (isMainActivity) {
            releaseYoutubePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed runnables queued by setYoutubeMode so they cannot touch the fragment
        // after destroy.
        mHandler.removeCallbacksAndMessages(null);
        releaseYoutubePlayer();
    }

    @Override
    public void setOnActivityListener(OnActivityListener activityListener) {
        mActivityListener = activityListener;
    }

    protected boolean isPlayerMode() {
        boolean ret = false;
        // Same condition that onKeyDown and onBackPressed use to route back presses to the active
        // listener.
        if (mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode)) {
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In player mode the listener handles back and super is skipped, so the default back
        // handling does not also run from this key event; the method then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode)) {
            mBackPressListener.onBackPress();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }



    @Override
    public void onBackPressed() {
        // Mirrors onKeyDown so both back paths reach the same listener.
        if (mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode)) {
            mBackPressListener.onBackPress();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 최상단으로 올릴 뷰 목록 관리
     */
    protected void clearBringToFrontView() {
        // arrBringToFrontView holds extra views that bringToFrontView raises after each layer
        // change; these end up above the button, tab strip and header.
        if (arrBringToFrontView != null) {
            arrBringToFrontView.clear();
        }
    }

    protected void setBringToFrontView(View view) {
        if (arrBringToFrontView != null) {
            arrBringToFrontView.add(view);
        }
    }


    /**
     * 뷰가 좌측(왼쪽)으로 Swip시 사라지는 처리
     */
    static int startX = -1;
    /**
     * Static, so the touch state is shared by every instance. Trace: down at x=100 sets
     * startX=100; a move to x=130 adds 30 to gap and sets rightMargin to -30, sliding the layer;
     * an up with |gap| over 35 dp closes the players, otherwise the margin snaps back to 0.
     */
    static int gap = 0;

    /**
     * Works in either direction because the release test uses Math.abs(gap); ACTION_CANCEL always
     * snaps back without closing.
     */
    private void procSwipOnTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                gap = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(gap) > DisplayUtils.dpToPx(view.getContext(), 35)) {
                    hideYoutubeLayout();
                    hideVideoLayout();
                    destroyVideoLayout();
                } else {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.rightMargin = 0;
                    view.setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int mov = (int) (event.getX() - startX);
                gap += mov;
                startX = (int) event.getX();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.rightMargin = -gap;
                view.setLayoutParams(params);
                break;
        }
    }

    /**
     * Replaces any touch listener on the view with swipe-to-close handling.
     */
    private void procViewSwipeAndHide(final View viewSwipe) {
        viewSwipe.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                procSwipOnTouch(viewSwipe, event);
                return isMinsizePlaying();
            }
        });
    }

    @Override
    public void bindPostCard(BasePostCard postCard) {
        // Keeps the video layer tied to a re-bound card with the same event_idx, such as after the
        // list recycles its views; other cards leave the tracked card unchanged.
        if (mPostCardVideo != null && postCard != null) {
            if (mPostCardVideo.getPost().event_idx == postCard.getPost().event_idx) {
                mPostCardVideo = postCard;
            }
        }
    }

    /**
     * Layer height on detail screens, and the base height for the minimize thresholds.
     */
    final int VIDEO_HEIGHT_DP_DETAIL = 260;

    /**
     * 유튜브 버퍼 레이어 생성
     */
    @Override
    public void runtimeCreateYoutubeLayout(View hangerView, int layout_parent_id) {
        // Does nothing until addContentViews has inflated layout_youtube and setYoutubeMode has
        // chosen a card.
        if (layout_youtube != null && mPostCardYoutube != null) {
            // Takes the card's content height, or a fixed 260 dp height on detail screens.
            int height = mPostCardYoutube.getContentHeight();
            if (isDetail) {
                height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layout_youtube.setLayoutParams(fParams);

            procViewSwipeAndHide(layout_youtube);
            bringToFrontView();

            // In list mode it offsets the layer by the card's synced Y; on detail screens the card
            // positions it relative to viewYoutube and the recycler.
            if (!isDetail) {
                ViewCompat.setTranslationY(layout_youtube, mPostCardYoutube.getSyncYPosition());
            } else {
                mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
            }
        }
    }

    /**
     * 비디오 버퍼 레이어 생성
     */
    public void runtimeCreateVideoLayout(PostContent content, int layout_parent_id) {
        // Same as the three-argument form with auto-run off.
        runtimeCreateVideoLayout(content, layout_parent_id, false);
    }

    public void runtimeCreateVideoLayout(PostContent content, int layout_parent_id, boolean isAutoRun) {
        // Builds a new player on every call and adds its page view to layout_video; setVideoMode
        // destroys the previous player first, so only one page view stays in the layer.
        if (layout_video != null && mPostCardVideo != null) {
            layout_video.setVisibility(View.VISIBLE);

            int height = mPostCardVideo.getContentHeight();
            if (isDetail) {
                height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
            }
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);

            // The fourth argument differs only by isAutoRun; the player also gets the tracked
            // card's post.
            postcardVideoView = new PostcardVideoViewSSpeed(content, LayoutInflater.from(BasePostContentsActivity.this), 0, (isAutoRun ? 2 : 0), mPostCardVideo.getPost());
            postcardVideoView.setOnFullScreenListener(new PostcardVideoViewSSpeed.OnFullScreenListener() {
                @Override
                public void onClickFullScreen(boolean isFull, View view, final OnBackPressListener backPressListener) {
                    setFullScreenVideo(isFull);
                    if (isFull) {
                        setOnBackPressListener(new OnBackPressListener() {
                            @Override
                            public void onBackPress() {
                                restoreFullScreen(layout_video);
                                if (backPressListener != null) {
                                    backPressListener.onBackPress();
                                }
                            }
                        });
                    }
                }
            });
            // 재생이 끝났을때, 화면에 보이는 playview이면 닫아준다.
            postcardVideoView.setOnStateChangedListener(new PostcardVideoViewSSpeed.OnStateChangedListener() {
                @Override
                public void onStateChanged(boolean playWhenReady, int playbackState) {
                    if (playWhenReady && playbackState == DemoPlayer.STATE_ENDED && isPlaying()) {
                        hideVideoLayout();
                        destroyVideoLayout();
                    }
                }
            });

            // The player's "more" action opens the movie queue, which closes this player.
            postcardVideoView.setOnMovieQueueTouchListener(new PostcardVideoViewSSpeed.OnMovieQueueListener() {
                @Override
                public void onMoreClick() {
                    loadMovieQueueFragment();
                }
            });

            // The layer is sized before the page view is added, which is centred vertically within
            // it.
            layout_video.setLayoutParams(fParams);

            FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            fParams1.gravity = Gravity.CENTER_VERTICAL;
            layout_video.addView(postcardVideoView.getPageView(), fParams1);

            bringToFrontView();

            // In list mode the card's own pager is hidden so only the overlay shows;
            // hideVideoLayout makes it visible again.
            if (!isDetail) {
                mPostCardVideo.getContentsVPager().setVisibility(View.INVISIBLE);
                ViewCompat.setTranslationY(layout_video, mPostCardVideo.getSyncYPosition());
            } else {
                mPostCardVideo.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
            }

            procViewSwipeAndHide(layout_video);
        }
    }

    /**
     * Returns a minimized video to the full-width 260 dp detail layout and resets the saved aspect
     * ratio and scroll total, so the next minimize measures again.
     */
    public void basicVideoLayout(RecyclerView recyclerView) {
        restoreType = VIEWTYPE_BASIC;
        viewType = VIEWTYPE_BASIC;
        int height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layout_video.setLayoutParams(fParams);
        mPostCardVideo.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
        ratio_videosize = -1;
        accumScrollVideo = 0;
    }

    /**
     * Same as basicVideoLayout for YouTube, and also turns the fragment's intercept off, which
     * minsizeYoutubeLayout turns on.
     */
    public void basicYoutubeLayout(RecyclerView recyclerView) {
        restoreType = VIEWTYPE_BASIC;
        viewType = VIEWTYPE_BASIC;
        int height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layout_youtube.setLayoutParams(fParams);
        mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
        if (fragmentYoutube != null) {
            fragmentYoutube.setIntercepter(false);
        }
        ratio_videosize = -1;
        accumScrollYoutube = 0;
    }

    /**
     * Runs only on detail screens with minimizing enabled and a visible video layer. A
     * non-positive reverseVisibleHeight is how far the video area has gone past the top; the
     * window shrinks by that much down to 200 dp wide.
     */
    public void minsizeVideoLayout(RecyclerView recyclerView, int dy, boolean isAllShow) {
        if (layout_video != null && layout_video.isShown() && mPostCardVideo != null && isMinsizeVideoMode()) {
            layout_video.setVisibility(View.VISIBLE);

            // The aspect ratio is taken once, from the basic-size layer, and is kept until
            // basicVideoLayout resets it to -1.
            if (ratio_videosize == -1) {
                ratio_videosize = ((float) layout_video.getWidth() / layout_video.getHeight());
            }
            int minWidth = DisplayUtils.dpToPx(this, 200);
            int minHeight = (int) (minWidth / ratio_videosize);
            int reverseVisibleHeight = 0;
            int i = mPostCardVideo.getTop() + mPostCardVideo.getBody().getTop() + viewContent.getTop();
            // nValue is the y of the bottom of the card's video area: card top plus body top plus
            // content top plus 260 dp.
            final int nValue = (mPostCardVideo.getTop() + mPostCardVideo.getBody().getTop() + viewContent.getTop()) + DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
            // Showing everything, or reaching the list bottom, uses -500 dp, which always shrinks
            // the window to its minimum size.
            if (isAllShow || isBottomRecycler(recyclerView)) {
                reverseVisibleHeight = -DisplayUtils.dpToPx(this, 500);
            } else {
                // When the card is off screen its position no longer updates, so the scroll deltas
                // since then are summed and subtracted from the last position.
                if (!mPostCardVideo.isShown()) {
                    reverseVisibleHeight = nValue + DisplayUtils.dpToPx(this, PLAY_TRIGGER_TOP_MINSIZE);
                    accumScrollVideo += dy;
                    reverseVisibleHeight = reverseVisibleHeight - accumScrollVideo;
                } else if (nValue < -DisplayUtils.dpToPx(this, PLAY_TRIGGER_TOP_MINSIZE)) {
                    reverseVisibleHeight = nValue + DisplayUtils.dpToPx(this, PLAY_TRIGGER_TOP_MINSIZE);
                } else {
                    reverseVisibleHeight = 0;
                }
            }

            // Example at density 3: nValue=-150 gives 150 px, so width becomes screen width minus
            // 150 and height 780-150=630. Each is then raised to at least the minimum: 600 px wide
            // and 600/ratio high.
            if (reverseVisibleHeight <= 0) {
                viewType = VIEWTYPE_MINSIZE_VIDEO;
                restoreType = VIEWTYPE_MINSIZE_VIDEO;

                reverseVisibleHeight = Math.abs(reverseVisibleHeight);
                int width = DisplayUtils.getScreenWidth(this) - reverseVisibleHeight;
                int height = DisplayUtils.dpToPx(this, 260) - reverseVisibleHeight;

                // 최소 사이즈 지정
                width = Math.max(width, minWidth);
                height = Math.max(height, minHeight);

                // Re-lays out only when the size changes. getHeight still reports the last
                // laid-out height, and the translation is clamped to zero or less.
                if (width != layout_video.getWidth() || height != layout_video.getHeight()) {
                    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(width, height);
                    fParams.gravity = Gravity.RIGHT;
                    paramsMinsize = fParams;
                    layout_video.setLayoutParams(fParams);
                    reverseVisibleHeight = Math.min(0, -layout_video.getHeight() + reverseVisibleHeight);
                    ViewCompat.setTranslationY(layout_video, reverseVisibleHeight);
                }
            }
        }
    }

    FrameLayout.LayoutParams paramsMinsize;

    /**
     * YouTube copy of minsizeVideoLayout, using viewYoutube and accumScrollYoutube.
     */
    public void minsizeYoutubeLayout(RecyclerView recyclerView, int dy, boolean isAllShow) {
        if (layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube != null && isMinsizeVideoMode()) {
            layout_youtube.setVisibility(View.VISIBLE);

            if (ratio_videosize == -1) {
                ratio_videosize = ((float) layout_youtube.getWidth() / layout_youtube.getHeight());
            }

            int minWidth = DisplayUtils.dpToPx(this, 200);
            int minHeight = (int) (minWidth / ratio_videosize);

            int reverseVisibleHeight = 0;
            int i = mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop();
            final int nValue = (mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop()) + DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
            if (isAllShow || isBottomRecycler(recyclerView)) {
                reverseVisibleHeight = -DisplayUtils.dpToPx(this, 500);
            } else {
                if (!mPostCardYoutube.isShown()) {
                    reverseVisibleHeight = nValue + DisplayUtils.dpToPx(this, PLAY_TRIGGER_TOP_MINSIZE);
                    accumScrollYoutube += dy;
                    reverseVisibleHeight = reverseVisibleHeight - accumScrollYoutube;
                } else if (nValue < -DisplayUtils.dpToPx(this, PLAY_TRIGGER_TOP_MINSIZE)) {
                    reverseVisibleHeight = nValue + DisplayUtils.dpToPx(this, PLAY_TRIGGER_TOP_MINSIZE);
                } else {
                    reverseVisibleHeight = 0;
                }
            }

            if (reverseVisibleHeight <= 0) {
                // Intercept is turned on for the small window and off again by basicYoutubeLayout.
                if (fragmentYoutube != null) {
                    fragmentYoutube.setIntercepter(true);
                }

                viewType = VIEWTYPE_MINSIZE_YOUTUE;
                restoreType = VIEWTYPE_MINSIZE_YOUTUE;

                reverseVisibleHeight = Math.abs(reverseVisibleHeight);
                int width = DisplayUtils.getScreenWidth(this) - reverseVisibleHeight;
                int height = DisplayUtils.dpToPx(this, 260) - reverseVisibleHeight;

                // 최소 사이즈 지정
                width = Math.max(width, minWidth);
                height = Math.max(height, minHeight);

                if (width != layout_youtube.getWidth() || height != layout_youtube.getHeight()) {
                    FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(width, height);
                    fParams.gravity = Gravity.RIGHT;
                    layout_youtube.setLayoutParams(fParams);
                    reverseVisibleHeight = Math.min(0, -layout_youtube.getHeight() + reverseVisibleHeight);
                    ViewCompat.setTranslationY(layout_youtube, reverseVisibleHeight);
                }
            }
        }
    }


    /**
     * A height of 0 keeps the current height; the layer is re-positioned only for a positive
     * height.
     */
    public void updateYoutubeLayout(int height) {
        if (height == 0) {
            height = layout_youtube.getHeight();
        }

        if (layout_youtube.getHeight() != height) {
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layout_youtube.setLayoutParams(fParams);
        }

        layout_youtube.setVisibility(View.VISIBLE);
        if (height > 0) {
            if (!isDetail) {
                ViewCompat.setTranslationY(layout_youtube, mPostCardYoutube.getSyncYPosition());
            } else {
                mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
            }
        }
    }

    /**
     * Reuses the layer's current params and always calls start(), so postcardVideoView must exist.
     */
    public void updateVideoLayout(int height) {
        if (layout_video.getHeight() != height) {
            ViewGroup.LayoutParams fParams = layout_video.getLayoutParams();
            fParams.height = height;
            layout_video.setLayoutParams(fParams);
        }

        layout_video.setVisibility(View.VISIBLE);
        ViewCompat.setTranslationY(layout_video, mPostCardVideo.getSyncYPosition());
        postcardVideoView.start();
    }



    @Override
    public void loadYoutubeFragment() {
        loadYoutubeFragment(false);
    }

    /**
     * Creates a fresh fragment in R.id.layout_youtube, the container inflated by addContentViews;
     * the touch listener returns false, so the fragment still gets each touch while the swipe is
     * tracked.
     */
    public void loadYoutubeFragment(boolean isAutoRun) {
        if (isGlobalYoutubeFragment) {
            fragmentYoutube = new YoutubeFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.layout_youtube, fragmentYoutube);
            ft.commit();

            // 스와이프로 닫기 처리
            fragmentYoutube.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    procSwipOnTouch(layout_youtube, event);
                    return false;
                }
            });
        }
    }

    /**
     * Forces portrait, releases the player and moves the layer above the top edge by its height
     * plus 100 px. Its page view stays attached until destroyVideoLayout, which must run after
     * this call because it nulls postcardVideoView and would turn this method into a no-op.
     */
    public void hideVideoLayout() {
        if (isGlobalYoutubeFragment && postcardVideoView != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsVideoMode = false;
            postcardVideoView.releasePlayer();
            layout_video.setVisibility(View.INVISIBLE);

            // 포스트 컨텐츠 가 보이도록 처리
            if (mPostCardVideo != null && mPostCardVideo.getContentsVPager() != null) {
                mPostCardVideo.getContentsVPager().setVisibility(View.VISIBLE);
                mPostCardVideo.setPostContentFullMode(false);
            }

            ViewCompat.setTranslationY(layout_video, -(layout_video.getHeight() + 100));
        }
    }

    /**
     * Drops the tracked card and detaches and forgets the player view, so the next setVideoMode
     * rebuilds it.
     */
    public void destroyVideoLayout() {
        if (mPostCardVideo != null) {
            mPostCardVideo = null;
        }

        if (postcardVideoView != null) {
            if(layout_video != null) {
                layout_video.removeView(postcardVideoView.getPageView());
            }
            postcardVideoView = null;
        }
    }

    @Override
    public void onRefresh() {
        hideYoutubeLayout();
        hideVideoLayout();
        destroyVideoLayout();
    }


    @Override
    public synchronized void hideYoutubeLayout() {
        if (!isGlobalYoutubeFragment || fragmentYoutube == null || layout_youtube == null || fragmentYoutube == null) {
            return;
        }
        mPostCardYoutube = null;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIsYoutubeMode = false;
        fragmentYoutube.stop();

        layout_youtube.setVisibility(View.INVISIBLE);
        ViewCompat.setTranslationY(layout_youtube, -(layout_youtube.getHeight() + 200));

    }

    @Override
    public void releaseYoutubePlayer() {
        if (isGlobalYoutubeFragment && layout_youtube != null && fragmentYoutube != null) {
            fragmentYoutube.release();
        }
    }

    @Override
    public void repositionPostContentsBinder() {
    }

    @Override
    public void addPostContentView(Activity activity, View view, int layout_parent_id) {
        this.layout_parent_id = layout_parent_id;
        FrameLayout layout_main = (FrameLayout) activity.findViewById(layout_parent_id);

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) MathUtils.dipToPixels(this, 260));
        fParams.setMargins((int) MathUtils.dipToPixels(BasePostContentsActivity.this, 2), 0, (int) MathUtils.dipToPixels(BasePostContentsActivity.this, 2), 0);
        for (int i = 0; i < POST_CONTENTS_BUFSIZE; i++) {

            View pagerView = LayoutInflater.from(activity).inflate(R.layout.layout_postcontent_pager, layout_main, false);
            FrameLayout layout_contents = (FrameLayout) pagerView.findViewById(R.id.layout_contents);
            RsViewPagerEx viewPager = (RsViewPagerEx) pagerView.findViewById(R.id.vp_contents);

            switch (i)
            {
                case 0:
                    layout_contents1 = layout_contents;
                    rsViewPager1 = viewPager;
                    break;
                case 1:
                    layout_contents2 = layout_contents;
                    rsViewPager2 = viewPager;
                    break;
                case 2:
                    layout_contents3 = layout_contents;
                    rsViewPager3 = viewPager;
                    break;
                case 3:
                    layout_contents4 = layout_contents;
                    rsViewPager4 = viewPager;
                    break;
                case 4:
                    layout_contents5 = layout_contents;
                    rsViewPager5 = viewPager;
                    break;
                case 5:
                    layout_contents6 = layout_contents;
                    rsViewPager6 = viewPager;
                    break;
                case 6:
                    layout_contents7 = layout_contents;
                    rsViewPager7 = viewPager;
                    break;
            }
            contentLayouts.add(layout_contents);
            layout_main.addView(layout_contents, fParams);

            layout_contents.setVisibility(View.GONE);
        }
    }

    public void removeContentsView(Activity activity) {
        // Needs addPostContentView to have set layout_parent_id and the seven frames.
        FrameLayout layout_main = (FrameLayout) activity.findViewById(layout_parent_id);
        layout_main.removeView(layout_contents1);
        layout_main.removeView(layout_contents2);
        layout_main.removeView(layout_contents3);
        layout_main.removeView(layout_contents4);
        layout_main.removeView(layout_contents5);
        layout_main.removeView(layout_contents6);
        layout_main.removeView(layout_contents7);
    }

    /**
     * Every field here must have been set by addPostContentView first, or the call fails on a null
     * field.
     */
    public void setEnableContents(boolean nFlag)
    {
        layout_contents1.setEnabled(nFlag);
        layout_contents2.setEnabled(nFlag);
        layout_contents3.setEnabled(nFlag);
        layout_contents4.setEnabled(nFlag);
        layout_contents5.setEnabled(nFlag);
        layout_contents6.setEnabled(nFlag);
        layout_contents7.setEnabled(nFlag);

        rsViewPager1.setEnabled(nFlag);
        rsViewPager2.setEnabled(nFlag);
        rsViewPager3.setEnabled(nFlag);
        rsViewPager4.setEnabled(nFlag);
        rsViewPager5.setEnabled(nFlag);
        rsViewPager6.setEnabled(nFlag);
        rsViewPager7.setEnabled(nFlag);
    }

    /**
     * Left empty in this class.
     */
    @Override
    public void pauseVideoContents() {

    }

    @Override
    public void setMultiPagerPadding(View parentView, View view, boolean isMulti, int pageCount) {

    }

    @Override
    public void procPositionPostContents(int dy) {

    }

    @Override
    public void bindContent(Post post, BasePostCard postCard, int position) {

    }

    /**
     * posY is the first visible child's top plus hangerParent's top (0 when absent) plus the
     * hanger's top; the recycler must have at least one child.
     */
    protected void syncPositionYoutube() {
        if (hangerYoutubeView != null) {
            int i = hangerParent != null ?hangerParent.getTop(): 0;
            float posY = selRecyclerView.getChildAt(0).getTop() + i + hangerYoutubeView.getTop() + MathUtils.dipToPixels(this, 0);
            ViewCompat.setTranslationY(layout_youtube, posY);
        }
    }

    /**
     * Example at density 2: child top -50 plus hanger top 300 plus 116 dp (232 px) gives 482, plus
     * the card's extra content height if a card is set; 0 without a hanger view.
     */
    protected int getYoutubePosY() {
        int ret = 0;
        if (hangerYoutubeView != null) {
            float posY = selRecyclerView.getChildAt(0).getTop() + hangerYoutubeView.getTop() + MathUtils.dipToPixels(this, 116);
            if (postCard != null) {
                posY += postCard.getExtraContentHeight();
            }
            ret = (int) posY;
        }
        return ret;
    }

    protected View hangerParent;
    protected View hangerYoutubeView;

    private ArrayList<View> arrBringToFrontView = new ArrayList<View>();

    /**
     * Each later call lands on top, so the order is button, tab strip, header, then the registered
     * views last.
     */
    private void bringToFrontView() {
        if (postCreateBtn != null) {
            postCreateBtn.bringToFront();
        }

        if (parent_pager_strip != null) {
            parent_pager_strip.bringToFront();
        }

        if (layout_parent_header != null) {   // 액션바 최상단으로 하기 위함
            layout_parent_header.bringToFront();
        }

        if (arrBringToFrontView != null) {
            for (View view : arrBringToFrontView) {
                view.bringToFront();
            }
        }
    }

    @Override
    public void restoreFullScreen(View view) {
        final FrameLayout layout_contents = (FrameLayout) view;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setActionBarShow(true);
        setFullScreenMode(false);
        FrameLayout.LayoutParams paramsLayout = null;

        paramsLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsLayout.width = mVPagerRestoreWidth;
        paramsLayout.height = mVPagerRestoreHeight;
        paramsLayout.gravity = mVPagerRestoreGravity;
        viewType = restoreType;
        if (isDetail) {
            if (viewContent != null) {
                viewContent.setVisibility(View.VISIBLE);
            }
        }
        layout_contents.setLayoutParams(paramsLayout);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);

        bringToFrontView();

        // 터치 이벤트 처리.
        layout_video.setOnTouchListener(new View.OnTouchListener() {
            // Replaces the full-screen listener that consumed every touch, so touches reach views
            // below again.
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mBackPressListener = new OnBackPressListener() {
            @Override
            public void onBackPress() {
                hideYoutubeLayout();
                hideVideoLayout();
                destroyVideoLayout();
            }
        };

        // A basic layer is re-synced to its card; a minimized one goes back to translation 0.
        if (restoreType == VIEWTYPE_BASIC) {
            if (mPostCardVideo != null) {
                if (!isDetail) {
                    mPostCardVideo.syncPositionContentsView(layout_video, null, false);
                } else {
                    mPostCardVideo.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
                }
            }
        } else {
            ViewCompat.setTranslationY(layout_video, 0);
        }
    }


    @Override
    public void setGlobalYoutubeFragment(boolean isGlobalYoutubeFragment) {
    }

    @Override
    public void setPostContentsOnStateListener(OnActivityEvent postContentsOnStateListener) {
    }

    /**
     * Closes both players and the movie queue, hiding before destroying.
     */
    public void disableContentViewers() {
        hideYoutubeLayout();
        hideVideoLayout();
        destroyVideoLayout();
        hideDestroyMovieQueueFragment();
    }

    /**
     * Creates the YouTube, video and movie-queue layers, each with height 0 and translation 0 in
     * the parent frame. It needs layout_parent_id from addPostContentView, and nothing happens
     * unless the global fragment flag is set.
     */
    public void addContentViews() {
        if(isGlobalYoutubeFragment) {
            FrameLayout layout_main = ((FrameLayout) findViewById(layout_parent_id));
            if (layout_main != null) {
                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);

                layout_youtube = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_youtube, layout_main, false);
                layout_main.addView(layout_youtube, fParams);
                ViewCompat.setTranslationY(layout_youtube, MathUtils.dipToPixels(BasePostContentsActivity.this, 0));


                layout_video = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.layout_postcontent_video, layout_main, false);
                layout_main.addView(layout_video, fParams);
                ViewCompat.setTranslationY(layout_video, MathUtils.dipToPixels(BasePostContentsActivity.this, 0));

                layout_movieque = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.fragment_movie_queration, layout_main, false);
                layout_main.addView(layout_movieque, fParams);
                ViewCompat.setTranslationY(layout_movieque, MathUtils.dipToPixels(BasePostContentsActivity.this, 0));

                postCreateBtn = (ImageButton) findViewById(R.id.btn_post_create);
            }
        }
    }

    /**
     * Both branches dereference getSupportActionBar(), so the theme must provide an action bar.
     */
    public void setActionBarShow(boolean isVisible) {
        if (isVisible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void setFullScreenMode(boolean isFull) {
        mIsFullScreenMode = isFull;
    }

    @Override
    public void setOnBackPressListener(OnBackPressListener backPressListener) {
        mBackPressListener = backPressListener;
    }

    @Override
    public void setEnableCustomFontWrap(boolean isCustomFont) {
        setEnableCustomFont(isCustomFont);
    }

    // 최소화 시 유지할 영상 가로/세로 비율 (-1 : 미지정)
    float ratio_videosize = -1;
    /**
     * Scroll totals since the card left the screen, used by the minimize methods; reset by
     * basicVideoLayout and basicYoutubeLayout.
     */
    int accumScrollVideo = 0;
    int accumScrollYoutube = 0;

    @Override
    public void setVideoMode(boolean isVideoShown, BasePostCard postCard, BasePostCard bufferPostCard, PostContent content, String v_id, boolean isAutoRun) {
        setVideoMode(isVideoShown, postCard, bufferPostCard, content, v_id, isAutoRun, null);
    }

    /**
     * The mode flag and auto-run flag are set even when postCard is null; layout_video must exist
     * because it is always dereferenced.
     */
    public synchronized void setVideoMode(boolean isVideoShown, BasePostCard postCard, BasePostCard bufferPostCard, PostContent content, String v_id, boolean isAutoRun, View viewContent) {
        mIsVideoMode = isVideoShown;
        this.isAutoRun = isAutoRun;
        if (postCard != null) {
            // && binds before ||, so the layer is rebuilt when a playing layer shows another URL,
            // when the layer is hidden, when no card is tracked, or when the card's event_idx
            // differs. The same card and URL on a visible layer does nothing.
            if (isPlaying() && postcardVideoView != null && !content.video_file.video_url.equals(postcardVideoView.getVideoUrl()) || !layout_video.isShown() || mPostCardVideo == null || mPostCardVideo.getPost().event_idx != postCard.getPost().event_idx) {

                this.viewContent = viewContent;

                if (layout_youtube != null && layout_youtube.isShown()) {
                    hideYoutubeLayout();
                }

                // The old player is hidden, then destroyed, before the new card is tracked, so the
                // new layer starts empty.
                if (mPostCardVideo != null) {
                    hideVideoLayout();
                    destroyVideoLayout();
                }
                mPostCardVideo = postCard;
                runtimeCreateVideoLayout(content, layout_parent_id, isAutoRun);
                mBackPressListener = new OnBackPressListener() {
                    @Override
                    public void onBackPress() {
                        hideYoutubeLayout();
                        hideVideoLayout();
                        destroyVideoLayout();
                    }
                };

            }
        }
    }

    /**
     * Same as the four-argument form with auto-run off.
     */
    public void setYoutubeMode(boolean isYoutubeShown, BasePostCard postCard, String v_id) {
        this.setYoutubeMode(isYoutubeShown, postCard, v_id, false);
    }

    @Override
    public void setYoutubeMode(boolean isYoutubeShown, BasePostCard postCard, String v_id, boolean isAutoRun) {
        setYoutubeMode(isYoutubeShown, postCard, v_id, isAutoRun, null);
    }

    /**
     * Skips everything when the visible layer already plays v_id. On detail screens it closes a
     * video player first, and it only builds layers when the global fragment flag is set.
     */
    public synchronized void setYoutubeMode(boolean isYoutubeShown, final BasePostCard postCard, final String v_id, final boolean isAutoRun, View viewYoutube) {
        mIsYoutubeMode = isYoutubeShown;
        this.isAutoRun = isAutoRun;
        // 기존 재생중인 유튜브가 아니면 처리한다.
        if (!(layout_youtube.isShown() && fragmentYoutube != null && fragmentYoutube.getVideoId().equals(v_id))) {
            if (postcardVideoView != null && isDetail) {
                hideVideoLayout();
                destroyVideoLayout();
            }

            this.viewYoutube = viewYoutube;

            if (isGlobalYoutubeFragment) {
                mPostCardYoutube = postCard;
                if (postCard != null) {
                    // 유튜브 뷰 레이어를 생성.
                    if (fragmentYoutube == null) {
                        // The first call sizes and positions the layer; later calls reuse the
                        // fragment and only resize it.
                        runtimeCreateYoutubeLayout(hangerYoutubeView, layout_parent_id);
                    } else {
                        int height = !isDetail ? mPostCardYoutube.getContentHeight() : DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
                        updateYoutubeLayout(height);
                    }
                    mBackPressListener = new OnBackPressListener() {
                        @Override
                        public void onBackPress() {
                            hideYoutubeLayout();
                            hideVideoLayout();
                            destroyVideoLayout();
                        }
                    };

                    layout_youtube.bringToFront();

                    // 위치 연동하여 버퍼 자식뷰에서 해당 위치로 옮겨간다.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (!BasePostContentsActivity.this.isDetail) {
                                postCard.syncPositionContentsView(layout_youtube, null, false);
                            }
                            // Youtube Fragment 를 Load 한다.
                            if (fragmentYoutube == null) {
                                loadYoutubeFragment(isAutoRun);
                            }

                            // 유튜브 영상 재생 한다.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    fragmentYoutube.start(v_id, isAutoRun);
                                }
                            }, 50);
                        }
                    }, 50);

                    if (layout_youtube != null) {
                        layout_youtube.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 전체화면 여부 확인
     *
     * @return true : 전체화면
     */
    protected boolean isFullScreen() {
        // Full screen is tracked only through viewType; mIsFullScreenMode is the separate flag
        // used for back handling.
        return viewType == VIEWTYPE_FULL;
    }

    protected boolean isMinsizeVideoMode() {
        // Minimizing needs both a detail screen and the flag, which defaults to true.
        return isDetail && isMinsizeVideoMode;
    }

    protected int getLastVisibleItem(RecyclerView recyclerView) {
        // Returns 0 for layout managers other than LinearLayoutManager.
        int last = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
        }

        return last;
    }

    /**
     * Example: with 20 items and item 19 visible, 19 >= 19 holds; if its bottom is 1800 px in an
     * 1850 px list, it returns true. The manager must be a LinearLayoutManager because of the
     * cast.
     */
    private boolean isBottomRecycler(RecyclerView recyclerView) {
        boolean ret = false;
        int lastVisibleItemPosition = getLastVisibleItem(recyclerView);
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        if (lastVisibleItemPosition >= totalItemCount - 1) {
            View lastVivisbleView = ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(lastVisibleItemPosition);
            if (lastVivisbleView.getBottom() <= recyclerView.getHeight()) {
                ret = true;
            }
        }
        return ret;
    }

    protected boolean isVideoPlay() {
        boolean ret = false;
        if (layout_video != null && layout_video.isShown() && mPostCardVideo != null) {
            ret = true;
        }
        return ret;
    }

    /**
     * Replaces only the slots that already hold a card; if both do, both get the same card.
     */
    protected void setVideoPostCard(BasePostCard basePostCard) {
        if (mPostCardVideo != null) {
            mPostCardVideo = basePostCard;
        }

        if (mPostCardYoutube != null) {
            mPostCardYoutube = basePostCard;
        }
    }

    @Override
    public void onRecyclerScrooll(RecyclerView recyclerView, int dy) {    // 스크롤되면서 처리하는 이벤트들

        if (!isFullScreen()) {
            if (layout_video != null && layout_video.isShown() && mPostCardVideo == null) {
                layout_video.setVisibility(View.INVISIBLE);
            }

            if (layout_video != null && layout_video.isShown() && mPostCardVideo != null) {
                boolean isOutPostsition = false;
                boolean isOutPostsitionBottom = false;

                // List mode: out of view when the content bottom is above the top, or when the
                // content top minus 70 dp is below the screen height.
                if (!isDetail) {
                    mPostCardVideo.syncPositionContentsView(layout_video, null, false);
                    if (mPostCardVideo.getContentBottom() < (int) MathUtils.dipToPixels(BasePostContentsActivity.this, 0)) {
                        isOutPostsition = true;
                    } else if ((mPostCardVideo.getContentTop() + DisplayUtils.dpToPx(BasePostContentsActivity.this, -(AUTOPLAY_TRIGGER_TOP)) > DisplayUtils.getScreenHeight(BasePostContentsActivity.this))) {
                        isOutPostsition = true;
                    }
                } else {
                    if (viewType == VIEWTYPE_BASIC && mPostCardVideo.isShown()) {
                        mPostCardVideo.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
                    }

                    // Detail mode: nTValue is the top and nValue the bottom of the 260 dp video
                    // area. Example at density 3 with a 2000 px screen: nTValue=1400 plus 720 px
                    // (240 dp) is 2120, so it counts as out at the bottom.
                    final int nTValue = (mPostCardVideo.getTop() + mPostCardVideo.getBody().getTop() + viewContent.getTop());
                    final int nValue = (mPostCardVideo.getTop() + mPostCardVideo.getBody().getTop() + viewContent.getTop()) + DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
                    if (mPostCardVideo.isShown()) {
                        if (nValue < -DisplayUtils.dpToPx(BasePostContentsActivity.this, PLAY_TRIGGER_TOP_MINSIZE)) {
                            isOutPostsition = true;
                        } else if ((nTValue + DisplayUtils.dpToPx(BasePostContentsActivity.this, VIDEO_HEIGHT_DP_DETAIL - 20) > DisplayUtils.getScreenHeight(BasePostContentsActivity.this))) {
                            isOutPostsition = true;
                            isOutPostsitionBottom = true;
                        }
                    } else {
                        // A card that is no longer shown always counts as out of view.
                        isOutPostsition = true;
                    }

                    // Scrolling the card back into range turns a minimized window into the basic
                    // layout.
                    if(!isOutPostsition && viewType == VIEWTYPE_MINSIZE_VIDEO) {
                        basicVideoLayout(recyclerView);
                    }
                }

                if (isOutPostsition) {
                    // Leaving through the top shrinks the window when minimizing is allowed;
                    // leaving through the bottom, or in list mode, closes the player.
                    if (isMinsizeVideoMode() && !isOutPostsitionBottom) {
                        minsizeVideoLayout(recyclerView, dy, false);
                    } else {
                        hideVideoLayout();
                        destroyVideoLayout();
                    }
                } else {
                    if (isMinsizeVideoMode() && !isOutPostsition && !mPostCardVideo.isShown()) {
                        minsizeVideoLayout(recyclerView, dy, true);
                    }
                }
            }


            if (layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube == null) {
                layout_youtube.setVisibility(View.INVISIBLE);
            }
            if (layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube != null) {
                boolean isOutPostsition = false;
                boolean isOutPostsitionBottom = false;

                if (!isDetail) {
                    mPostCardYoutube.syncPositionContentsView(layout_youtube, null, false);
                    if (mPostCardYoutube.getContentBottom() < (int) MathUtils.dipToPixels(BasePostContentsActivity.this, 0)) {
                        isOutPostsition = true;
                    } else if ((mPostCardYoutube.getContentTop() + DisplayUtils.dpToPx(BasePostContentsActivity.this, -10) > DisplayUtils.getScreenHeight(BasePostContentsActivity.this))) {
                        isOutPostsition = true;
                    }
                } else {
                    if (viewType == VIEWTYPE_BASIC && mPostCardYoutube.isShown()) {
                        mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
                    }

                    final int nTValue = (mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop());
                    final int nValue = (mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop()) + DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
                    if (mPostCardYoutube.isShown()) {
                        if (nValue < -DisplayUtils.dpToPx(BasePostContentsActivity.this, PLAY_TRIGGER_TOP_MINSIZE)) {
                            isOutPostsition = true;
                        } else if ((nTValue + DisplayUtils.dpToPx(BasePostContentsActivity.this, VIDEO_HEIGHT_DP_DETAIL - 20) > DisplayUtils.getScreenHeight(BasePostContentsActivity.this))) {
                            isOutPostsition = true;
                            isOutPostsitionBottom = true;
                        }
                    } else {
                        isOutPostsition = true;
                    }

                    if(!isOutPostsition && viewType == VIEWTYPE_MINSIZE_YOUTUE) {
                        basicYoutubeLayout(recyclerView);
                    }
                }

                // A YouTube layer is only hidden, not destroyed, so the fragment stays for reuse.
                if (isOutPostsition) {
                    if (isMinsizeVideoMode() && !isOutPostsitionBottom) {
                        minsizeYoutubeLayout(recyclerView, dy, false);
                    } else {
                        hideYoutubeLayout();
                    }
                } else {
                    if (isMinsizeVideoMode() && !isOutPostsition && !mPostCardYoutube.isShown()) {
                        minsizeYoutubeLayout(recyclerView, dy, true);
                    }
                }
            }
        }
    }

    @Override
    public void onRecyclerScroollYoutube(RecyclerView recyclerView, BasePostCard postCard) {
        if (layout_youtube != null && !layout_youtube.isShown()) {
            postCard.syncYoutubeView(layout_youtube);
        }
    }


    /***
     * 포스트 카드 자식뷰에서 날아오는 액션
     */
    @SuppressWarnings("unused")
    public void onEvent(PostCardBasic.PostContentAction action) {
        if (layout_video != null && layout_video.isShown() && postcardVideoView != null)
        {
            if (postcardVideoView.getAutoRunLocker() && postcardVideoView.getState() != PostcardVideoViewSSpeed.STATE_READY) {
                postcardVideoView.setAutoRunLocker(false);
            } else {
                postcardVideoView.onClickScreen();
            }
        }

        if (layout_youtube != null && layout_youtube.isShown() && fragmentYoutube != null) {
            fragmentYoutube.setTouchLock(false);
        }
    }


    /**
     * Layer width, height and gravity saved by setFullScreenVideo and put back by
     * restoreFullScreen.
     */
    protected int mVPagerRestoreWidth = 0;
    protected int mVPagerRestoreHeight = 0;
    protected int mVPagerRestoreGravity = 0;
    /**
     * Last non-full-screen viewType, recorded by the basic and minimize methods and restored when
     * leaving full screen.
     */
    int restoreType = VIEWTYPE_BASIC;

    /**
     * Current player, created by runtimeCreateVideoLayout and nulled by destroyVideoLayout.
     */
    PostcardVideoViewSSpeed postcardVideoView;
    /**
     * Content views inside a detail card, used for position math; on detail screens
     * onRecyclerScrooll dereferences them, so they must be set there.
     */
    View viewContent;
    View viewYoutube;

    /**
     * Entering full screen stretches the video layer over the whole window with a black backdrop,
     * hides system UI and the action bar, and lets the sensor choose the orientation; leaving
     * delegates to restoreFullScreen.
     */
    private void setFullScreenVideo(boolean isFullScreen) {

        viewType = isFullScreen ? VIEWTYPE_FULL : VIEWTYPE_BASIC;

        if (isFullScreen) {
            if (!isDetail) {
                if (mPostCardVideo.getContentsVPager() != null) {
                    mPostCardVideo.getContentsVPager().setVisibility(View.INVISIBLE);
                    mPostCardVideo.setPostContentFullMode(true);
                }
            } else {
                // On detail screens the card's content view is hidden only when leaving the basic
                // layout, not the minimized one.
                if (restoreType == VIEWTYPE_BASIC && viewContent != null) {
                    viewContent.setVisibility(View.INVISIBLE);
                }
            }


            hideYoutubeLayout();
            postcardVideoView.getPageView().getHeight();


            Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in_fullvideo);
            final FrameLayout layout_back = (FrameLayout) layout_video.findViewById(R.id.layout_back);
            layout_back.startAnimation(fade_in);
            layout_back.setBackgroundColor(Color.BLACK);
            fade_in.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The current params must be saved before they are overwritten with MATCH_PARENT, or
            // restoreFullScreen would restore the full-screen size.
            FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) layout_video.getLayoutParams();
            mVPagerRestoreWidth = paramsLayout.width;
            mVPagerRestoreHeight = paramsLayout.height;
            mVPagerRestoreGravity = paramsLayout.gravity;
            paramsLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
            paramsLayout.height = FrameLayout.LayoutParams.MATCH_PARENT;
            paramsLayout.gravity = Gravity.CENTER_VERTICAL;
            layout_video.setLayoutParams(paramsLayout);

            layout_video.bringToFront();
            layout_back.bringToFront();
            ViewCompat.setTranslationY(layout_video, 0);


            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);

            layout_video.bringToFront();
            layout_back.bringToFront();
            postcardVideoView.getPageView().bringToFront();
            // Consumes every touch on the layer while in full screen.
            layout_video.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // 전체화면 중 시스템 UI가 다시 보이면 숨긴다.
            layout_video.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (isFullScreen()) {
                        if (visibility == View.VISIBLE) {
                            getWindow().getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_FULLSCREEN);
                        }
                    }
                }
            });
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            setActionBarShow(false);
            setFullScreenMode(true);
            setOnBackPressListener(new OnBackPressListener() {
                @Override
                public void onBackPress() {
                    restoreFullScreen(layout_video);
                }
            });
        } else {
            restoreFullScreen(layout_video);
        }
    }

    /**
     * Combined with isDetail in isMinsizeVideoMode().
     */
    protected boolean isMinsizeVideoMode = true;


    //-----------------------------------------------------------------------------------------------------
    // 영화대기열 프래그먼트 로드
    //-----------------------------------------------------------------------------------------------------

    private MovieQueueFragment movieQueueFragment;

    @Override
    public void setOnMovieQueueration(PostContent content) {
        loadMovieQueueFragment();
    }

    /**
     * Closes both players first, then shows the queue layer over the whole screen with the action
     * bar hidden, and sets the mode flag so the back key reaches the queue's listener.
     */
    private void makeMovieQueueFragment() {
        hideYoutubeLayout();
        hideVideoLayout();
        destroyVideoLayout();

        movieQueueFragment = new MovieQueueFragment();
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout_movieque.setLayoutParams(fParams);
        layout_movieque.setVisibility(View.VISIBLE);
        setActionBarShow(false);

        layout_movieque.bringToFront();

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout_movieque, movieQueueFragment);
        ft.commit();

        mIsMovieQueueMode = true;
    }

    /**
     * Hides the layer and forgets the fragment reference without a removal transaction; the next
     * makeMovieQueueFragment replaces the fragment in the container.
     */
    private void hideDestroyMovieQueueFragment() {
        if (layout_movieque != null && isGlobalYoutubeFragment) {
            mIsMovieQueueMode = false;
            layout_movieque.setVisibility(View.INVISIBLE);
            setActionBarShow(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (movieQueueFragment != null) {
                movieQueueFragment = null;
            }
        }
    }

    /**
     * Creates the fragment only when none exists and the queue mode is off. It then sets the
     * content click listener and a back listener that closes the queue while the mode is on.
     */
    public void loadMovieQueueFragment() {
        if (isGlobalYoutubeFragment) {
            if (movieQueueFragment == null && !mIsMovieQueueMode) {
                makeMovieQueueFragment();
            }

            movieQueueFragment.setOnContentClickListener(new MovieQueueFragment.OnContentClickListener() {
                @Override
                public void onClick(View v, PostContent postContent, int contentHeight, int yPos) {
                }
            });

            setOnBackPressListener(new OnBackPressListener() {
                @Override
                public void onBackPress() {
                    if (mIsMovieQueueMode) {
                        hideDestroyMovieQueueFragment();
                    }
                }
            });
        }
    }
}
