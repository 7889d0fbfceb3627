/*
 * Overlays floating video and Youtube players on a RecyclerView feed of post cards, keeping each
 * player aligned with its card while the list scrolls, shrinking it into a corner mini player when
 * the card leaves the screen, switching it to full screen, and closing it on pause, refresh, swipe
 * or back. Video playback draws from a pool of five pre-inflated layouts in VideoAttachManager;
 * each VideoLayoutPack ties one layout to a card, remembered by its post's event_idx, and to a
 * PostcardVideoViewSSpeed player, and a pack can be filled ahead of time as an off-screen buffer.
 * onRecyclerScrooll sends each scroll to a preview or a detail handler, which picks the basic,
 * minsize-top or minsize-bottom layout and records it in viewType and restoreType. While any
 * player mode flag is set, the back key goes to mBackPressListener. addContentViews must run
 * before any playback, because it creates layout_youtube, the video pool and layout_movieque.
 */
package com.raltetix.mobizen.gametalk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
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

import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.main.MovieQueueFragment;
import com.raltetix.mobizen.gametalk.controller.more.VideoSettingActivity;
import com.raltetix.mobizen.gametalk.controller.post.adapter.YoutubeFragment;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.controller.post.view.PostcardVideoViewSSpeed;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTitleClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.OnCreateActivityEvent;
import com.raltetix.mobizen.gametalk.event.api.VideoPlayerEvent;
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

/*
포스트 비디오/유투브/기타 처리
 */
public abstract class BasePostVideoContentsActivity extends  BaseRecActivity implements IPostContentsBinder,IPostContentsBinder.OnActivityEvent {
    public static final int AUTOPLAY_TRIGGER_TOP = 50;
    /**
     * Added in dp to a card's content top in VideoLayoutPack.freeLayout; because it is negative,
     * the card must be more than 50dp below the screen bottom before its video is freed.
     */
    public static final int AUTOPLAY_TRIGGER_BOTTOM = -50;
    public static final int PLAY_TRIGGER_TOP_MINSIZE = 0;
    /**
     * Position codes returned by getLayoutPositionYoutube and
     * VideoLayoutPack.getLayoutPositionForMinsize; the scroll handlers treat the four OUT_ codes
     * as out of position, which leads to a minsize layout or to closing the player.
     */
    public static final int POSITION_NULL = -1;
    public static final int POSITION_VISIBLE = 0;
    public static final int POSITION_INVISIBLE = 1;
    public static final int POSITION_OUT_TOP = 2;
    public static final int POSITION_OUT_BOTTOM = 3;
    public static final int POSITION_OUT_TOP_INVISIBLE = 4;
    public static final int POSITION_OUT_BOTTOM_INVISIBLE = 5;

    /**
     * Passed to mActivityListener; onPause sends ONACTIVIYT_PAUSE.
     */
    public static int ONACTIVIYT_PAUSE = 0;
    public static int ONACTIVIYT_TAB_CHANGED = 1;

    /**
     * Set through setOnActivityListener and told about pauses in onPause.
     */
    protected BasePostContentsActivity.OnActivityListener mActivityListener;
    /**
     * Gate for most overlay work: when false, addContentViews, loadYoutubeFragment, both hide
     * methods, releaseYoutubePlayer and the movie queue methods return at once.
     * setGlobalYoutubeFragment in this class is empty and does not change it.
     */
    protected boolean isGlobalYoutubeFragment = false;
    /**
     * When true, every OnCreateActivityEvent this activity receives releases its Youtube player,
     * including the event posted from its own onCreate.
     */
    protected boolean isMainActivity = false;

    /**
     * While any of these four flags is true and mBackPressListener is set, onKeyDown,
     * onBackPressed and isPlayerMode route back presses to the listener.
     */
    protected boolean mIsFullScreenMode = false;
    protected boolean mIsYoutubeMode = false;
    protected boolean mIsVideoMode = false;
    protected boolean mIsMovieQueueMode = false;
    /**
     * Selects detail geometry: the player height is fixed at VIDEO_HEIGHT_DP_DETAIL and its
     * position comes from the card body and viewContent or viewYoutube instead of the card's
     * content offsets.
     */
    protected boolean isDetail = false;

    /**
     * Replaced whenever a player starts, enters or leaves full screen, or the movie queue opens;
     * most values installed here hide and destroy both players.
     */
    protected BasePostContentsActivity.OnBackPressListener mBackPressListener;

    /**
     * Host frames created by addContentViews at zero height: layout_youtube receives the
     * YoutubeFragment through R.id.layout_youtube, and layout_movieque receives
     * MovieQueueFragment.
     */
    protected FrameLayout layout_youtube;
    protected FrameLayout layout_movieque;

    /**
     * event_idx of the post whose Youtube video is loaded; bindPostCard uses it to hand a recycled
     * card view back to mPostCardYoutube, and the preview scroll handler compares it to spot a
     * stale card.
     */
    long youtube_event_idx;
    protected int layout_parent_id;

    protected YoutubeFragment fragmentYoutube;
    protected View hangerParent;
    protected View hangerYoutubeView;

    protected SlidingTabLayout selTabLayout;
    protected LinearLayout layout_parent_header;
    protected RecyclerView selRecyclerView;
    protected ViewGroup parent_header_layout;
    protected ViewGroup parent_subheader_layout;
    protected ViewGroup parent_pager_strip;

    /**
     * Card that layout_youtube follows; hideYoutubeLayout sets it to null, and the scroll handlers
     * then hide the layout.
     */
    BasePostCard mPostCardYoutube;
    protected BasePostCard postCard;

    /**
     * Content last passed to setVideoMode; onEvent(VideoPlayerEvent) raises its play count.
     */
    protected PostContent selPostContent;
    /**
     * In detail mode, views inside the card body whose top sets where the video or Youtube overlay
     * is placed; setVideoMode and setYoutubeMode store them.
     */
    View viewContent;
    View viewYoutube;
    FrameLayout.LayoutParams paramsMinsize;
    /**
     * Minimum heights worked out by the minsize methods; syncTabStripOnMinsize acts only when the
     * overlay height equals this value, meaning it is fully shrunk.
     */
    int minsizeVideoHeight,minsizeYoutubeHeight;
    final int CENTER_POSY_DIP = 200;
    /**
     * Runs the delayed Youtube start steps; onDestroy removes all of its callbacks.
     */
    protected Handler mHandler = new Handler();
    /**
     * Raised by bringToFrontView so the create button stays above any overlay.
     */
    ImageButton postCreateBtn;
    /**
     * Pool of five video layouts, and the pack now showing in the foreground (null when no video
     * is active).
     */
    VideoAttachManager videoAttachManager;
    VideoLayoutPack videoLayoutPack;

    /**
     * viewType is the current overlay layout; restoreType is the layout that restoreFullScreen
     * returns to when full screen ends.
     */
    protected final int VIEWTYPE_BASIC = 0;
    protected final int VIEWTYPE_FULL = 1;
    protected final int VIEWTYPE_MINSIZE_VIDEO_TOP = 2;
    protected final int VIEWTYPE_MINSIZE_VIDEO_BOTTOM = 3;
    protected final int VIEWTYPE_MINSIZE_YOUTUE_TOP = 4;
    protected final int VIEWTYPE_MINSIZE_YOUTUE_BOTTOM = 5;
    protected int viewType = VIEWTYPE_BASIC;

    /**
     * Last autorun flag given to setVideoMode or setYoutubeMode.
     */
    boolean isAutoRun = false;

    /**
     * When true, the support action bar lies over the list, so its height is taken off the card's
     * content bottom and added to the top minsize translation.
     */
    protected boolean isActionBarOverlay = true;
    private boolean isMinsizeVideoMode = true;

    /**
     * True only for the two video minsize types; isMinsizeYoutube below does the same for the two
     * Youtube types.
     */
    boolean isMinsizeVideo(){
        boolean ret = false;
        if(viewType == VIEWTYPE_MINSIZE_VIDEO_TOP || viewType == VIEWTYPE_MINSIZE_VIDEO_BOTTOM)
            ret = true;
        return ret;
    }
    boolean isMinsizeYoutube(){
        boolean ret = false;
        if(viewType == VIEWTYPE_MINSIZE_YOUTUE_TOP || viewType == VIEWTYPE_MINSIZE_YOUTUE_BOTTOM)
            ret = true;
        return ret;
    }


    public BasePostVideoContentsActivity(){
    }

    /**
     * Returns false whenever no video pack or pack layout exists, so the Youtube branch is reached
     * only while a video pack is present. Otherwise it is true if the video layout is shown in
     * basic or video minsize, or the Youtube layout is shown in basic or Youtube minsize.
     */
    private boolean isPlaying(){
        boolean ret = false;

        if(videoLayoutPack == null)
            return ret;

        FrameLayout layout_video = (FrameLayout)videoLayoutPack.getLayout();
        if(layout_video == null)
            return ret;


        if(layout_video != null && layout_video.isShown() && (isMinsizeVideo() || viewType == VIEWTYPE_BASIC)) {
            ret = true;
        } else if(layout_youtube != null && layout_youtube.isShown() && (isMinsizeYoutube() || viewType == VIEWTYPE_BASIC)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Same checks as isPlaying but limited to minsize states; the swipe touch listener uses it to
     * decide whether to consume touches.
     */
    private boolean isMinsizePlaying(){
        boolean ret = false;

        if(videoLayoutPack == null)
            return ret;

        FrameLayout layout_video = (FrameLayout)videoLayoutPack.getLayout();
        if(layout_video == null)
            return ret;


        if(layout_video != null && layout_video.isShown() && isMinsizeVideo()) {
            ret = true;
        } else if(layout_youtube != null && layout_youtube.isShown() && isMinsizeYoutube()) {
            ret = true;
        }

        return ret;
    }

    /**
     * Notifies the listener, then leaves full screen first so orientation, action bar and system
     * UI are back to normal before both players are hidden and the video layout is destroyed;
     * nothing keeps playing in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mActivityListener != null)
            mActivityListener.onActivity(ONACTIVIYT_PAUSE);

        if(isFullScreen() && videoLayoutPack != null) {
            restoreFullScreen(videoLayoutPack.getLayout());
        }

        hideYoutubeLayout();
        hideVideoLayout();
        destroyVideoLayout();
    }

    /**
     * Hides the Youtube layout again on return, so a Youtube player never comes back visible after
     * a pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideYoutubeLayout();
    }


    /**
     * Posts OnCreateActivityEvent so that any registered activity with isMainActivity set releases
     * its Youtube player when another activity of this kind is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnCreateActivityEvent event = new OnCreateActivityEvent();
        EventBus.getDefault().post(event);
    }

    public void onEvent(OnCreateActivityEvent event) {
        if(isMainActivity) {
            releaseYoutubePlayer();
        }
    }
    /**
     * Releases the video pool before super.onDestroy, then removes pending handler work so a
     * delayed Youtube start cannot run against a destroyed activity, and finally releases the
     * Youtube player.
     */
    @Override
    protected void onDestroy() {
        if(videoAttachManager != null)
            videoAttachManager.release();
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        releaseYoutubePlayer();
    }

    /**
     * True only with a back listener and an active player mode, the same rule the back handling
     * uses.
     */
    protected boolean isPlayerMode() {
        boolean ret = false;

        if (mBackPressListener == null)
            return ret;


        if (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode) {
            ret = true;
        }

        return ret;
    }

    /**
     * After handing the back key to the listener, it returns false without calling super, so the
     * framework does not track this press and onBackPressed does not run the listener a second
     * time.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackPressListener == null) {
                return super.onKeyDown(keyCode, event);
            }

            if (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode) {
                mBackPressListener.onBackPress();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Same routing as onKeyDown for back presses that reach onBackPressed directly.
     */
    @Override
    public void onBackPressed() {
        if (mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode)) {
            mBackPressListener.onBackPress();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Extra views that subclasses register to stay above the overlays; bringToFrontView raises
     * them last, so they end up on top.
     */
    private ArrayList<View> arrBringToFrontView = new ArrayList<View>();

    protected void clearBringToFrontView(){
        if(arrBringToFrontView != null)
            arrBringToFrontView.clear();
    }

    protected void setBringToFrontView(View view){
        if(arrBringToFrontView != null)
            arrBringToFrontView.add(view);
    }

    /**
     * Each bringToFront moves a view to the end of its parent's child list, so later calls end up
     * higher: the registered views finish on top, then the subheader, header, pager strip and
     * create button. Callers run this after placing an overlay so the headers cover it.
     */
    private void bringToFrontView(){

        if(postCreateBtn!= null) {
            postCreateBtn.bringToFront();
        }
        if(parent_pager_strip != null)
            parent_pager_strip.bringToFront();

        if(layout_parent_header != null)
            layout_parent_header.bringToFront();

        if(parent_subheader_layout != null)
            parent_subheader_layout.bringToFront();

        if(arrBringToFrontView == null)
            return;

        for(View view:arrBringToFrontView) {
            view.bringToFront();
        }
    }

    /**
     * Static touch state shared by both overlays and all instances: startX is the last raw X and
     * gap the drag distance in pixels since ACTION_DOWN.
     */
    static int startX = -1,gap = 0;

    /**
     * Horizontal swipe to dismiss. Dragging 40px right sets gap to 40 and rightMargin to -40,
     * which moves the overlay 40px right; on release, a drag of more than 35dp closes both
     * players, and a shorter one snaps back to rightMargin 0. The player view is hidden while
     * dragging and shown again on release.
     */
    private void procSwipOnTouch(View view, MotionEvent event){

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
                startX = (int)event.getRawX();
                gap = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(isMinsizeYoutube()) {
                    if(fragmentYoutube != null) {
                        fragmentYoutube.setVisiblePlayer(true);
                    }
                } else if(isMinsizeVideoMode() && videoLayoutPack != null) {
                    videoLayoutPack.setMoveMode(false);
                }

                // Only ACTION_UP can dismiss; ACTION_CANCEL always snaps back.
                if(event.getAction() == MotionEvent.ACTION_UP && Math.abs(gap) > DisplayUtils.dpToPx(view.getContext(), 35)) {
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
                // Adds the distance moved since the previous event, then moves startX forward, so
                // gap holds the total drag.
                int mov = (int)(event.getRawX() - startX);
                gap += mov;
                startX = (int)event.getRawX();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
                params.rightMargin = -gap;
                view.setLayoutParams(params);

                if(isMinsizeYoutube()) {
                    if(fragmentYoutube != null) {
                        fragmentYoutube.setVisiblePlayer(false);
                    }
                } else if(isMinsizeVideoMode() && videoLayoutPack != null) {
                    videoLayoutPack.setMoveMode(true);
                }

                break;
        }
    }

    /**
     * Swipes work only when the minsize preference is on, and the touch is consumed only while a
     * minsize player shows, so in the basic layout the event still reaches the views below.
     */
    private void procViewSwipeAndHide(final View viewSwipe){
        viewSwipe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(!isMinsizeVideoMode())
                    return false;

                procSwipOnTouch(viewSwipe, event);

                if(isMinsizePlaying())
                    return true;

                return false;
            }
        });
    }

    /**
     * Sizes layout_youtube to the card content height (or the fixed detail height), adds
     * swipe-to-dismiss, resets the view type to basic and places the layout over the card.
     */
    @Override
    public void runtimeCreateYoutubeLayout(View hangerView, int layout_parent_id){
        if(layout_youtube == null)
            return;
        if(mPostCardYoutube == null)
            return;

        int height = mPostCardYoutube.getContentHeight();
        if(isDetail){
            height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layout_youtube.setLayoutParams(fParams);

        procViewSwipeAndHide(layout_youtube);

        restoreType = VIEWTYPE_BASIC;
        viewType = restoreType;
        bringToFrontView();

        if(!isDetail) {
            // Preview places the layout at the card's sync Y; detail lets the card work out the
            // position from viewYoutube inside selRecyclerView.
            ViewCompat.setTranslationY(layout_youtube, mPostCardYoutube.getSyncYPosition());
        } else {
            mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
        }
    }

    /**
     * Brings forward a pack that was already buffered for this card: it becomes the current pack,
     * starts once buffered, and is resized and placed over the card.
     */
    public void attachVideoPack(PostContent content, BasePostCard postCard, boolean isAutoRun, boolean isBuffer,VideoLayoutPack videoLayoutPack){
        this.videoLayoutPack = videoLayoutPack;

        ViewGroup layout_video = videoLayoutPack.getLayout();
        videoLayoutPack.getPlayer().playAfterBuffered();

        bringToFrontView();

        int height = postCard.getContentHeight();
        if(isDetail){
            height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layout_video.setLayoutParams(fParams);


        if(!isDetail) {
            // The card's own pager is hidden under the overlay; hideVideoLayout and
            // restoreFullScreen make it visible again.
            postCard.getContentsVPager().setVisibility(View.INVISIBLE);
            ViewCompat.setTranslationY(layout_video, postCard.getSyncYPosition());
        } else {
            postCard.syncPositionVideoView(layout_video,viewContent,selRecyclerView);
        }
    }

    /**
     * Entry point with neither autorun nor buffering.
     */
    public void runtimeCreateVideoLayout(PostContent content, BasePostCard postCard,int layout_parent_id){
        runtimeCreateVideoLayout(content, postCard, false, false);
    }

    private void runtimeCreateVideoLayout(PostContent content, BasePostCard postCard, boolean isAutoRun, boolean isBuffer){
        runtimeCreateVideoLayout(content,postCard,isAutoRun,isBuffer, null);
    }

    /**
     * Both getAvailablePack calls return the same pack when not buffering, because nothing changes
     * pack state between them, so the new pack becomes the current one. When buffering, a separate
     * pack is filled and the current pack is left alone.
     */
    private void runtimeCreateVideoLayout(PostContent content, BasePostCard postCard, boolean isAutoRun, boolean isBuffer,VideoLayoutPack videoPack){

        if(!isBuffer) {
            videoLayoutPack = videoAttachManager.getAvailablePack();
            videoPack = videoAttachManager.getAvailablePack();
        } else {
            if(videoPack == null)
                videoPack = videoAttachManager.getAvailablePack();
        }

        // All five packs are bound, so no layout is created.
        if(videoPack == null)
            return;

        final ViewGroup layout_video = videoPack.getLayout();
        layout_video.setVisibility(View.VISIBLE);

        restoreType = VIEWTYPE_BASIC;
        viewType = restoreType;


        // The last argument is chosen from the flags: 0 without autorun, 2 for autorun shown now,
        // 3 for autorun buffered ahead.
        PostcardVideoViewSSpeed videoPlayer = new PostcardVideoViewSSpeed(
                content, LayoutInflater.from(this),
                0
                , isAutoRun ? (isBuffer ? 3 : 2) : 0);

        // setFullScreenVideo installs a back listener that only restores full screen; the one set
        // right after it replaces that listener so the player's own listener also runs after the
        // restore.
        videoPlayer.setOnFullScreenListener(new PostcardVideoViewSSpeed.OnFullScreenListener() {
            @Override
            public void onClickFullScreen(boolean isFull, View view,final BasePostContentsActivity.OnBackPressListener backPressListener) {
                setFullScreenVideo(isFull);
                if(isFull) {
                    setOnBackPressListener(new BasePostContentsActivity.OnBackPressListener() {
                        @Override
                        public void onBackPress() {
                            restoreFullScreen(layout_video);
                            if(backPressListener != null)
                                backPressListener.onBackPress();
                        }
                    });
                }
            }
        });


        // When playback ends with playWhenReady set while a player is showing, the overlay is
        // closed and the card's content shows again.
        videoPlayer.setOnStateChangedListener(new PostcardVideoViewSSpeed.OnStateChangedListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                if(playWhenReady && playbackState == DemoPlayer.STATE_ENDED && isPlaying()) {
                    hideVideoLayout();
                    destroyVideoLayout();
                }
            }
        });

        // Binding the card fills in event_idx, supply_name and position from its post, so the pack
        // is no longer available to getAvailablePack.
        videoPack.setLayoutPack(postCard, videoPlayer);

        int height = postCard.getContentHeight();
        if(isDetail){
            height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layout_video.setLayoutParams(fParams);
        // The player page is added at wrap-content height, centered vertically in the sized
        // layout.
        FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fParams1.gravity = Gravity.CENTER_VERTICAL;
        layout_video.addView(videoPlayer.getPageView(), fParams1);

        // A buffer pack is moved 500dp plus its height above the screen and gets neither z-order
        // changes nor a swipe listener until attachVideoPack brings it forward.
        if(isBuffer) {
            ViewCompat.setTranslationY(layout_video,-(layout_video.getHeight() + DisplayUtils.dpToPx(this,500)));
        } else {

            bringToFrontView();

            if (!isDetail) {
                postCard.getContentsVPager().setVisibility(View.INVISIBLE);
                ViewCompat.setTranslationY(layout_video, postCard.getSyncYPosition());
            } else {
                postCard.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
            }

            procViewSwipeAndHide(layout_video);
        }
    }


    /**
     * Used only as the divisor of ratio_videosize: on a 1080px-wide screen at density 3, 250dp is
     * 750px and the ratio is 1.44.
     */
    public int getMinHeight(){
        return DisplayUtils.dpToPx(this, 250);
    }
    /**
     * Puts the video overlay back to full content size over its card, and clears ratio_videosize
     * and accumScrollVideo so the next shrink starts fresh; the view type is reset even when no
     * pack exists.
     */
    public void basicVideoLayout(RecyclerView recyclerView){
        restoreType = VIEWTYPE_BASIC;
        viewType = restoreType;

        if(videoLayoutPack == null)
            return;

        BasePostCard postCard = videoLayoutPack.getPostCard();
        final FrameLayout layout_video = (FrameLayout)videoLayoutPack.getLayout();
        int height = postCard.getContentHeight();
        if(isDetail){
            height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layout_video.setLayoutParams(fParams);

        postCard.syncPositionVideoView(layout_video,viewContent,selRecyclerView);
        bringToFrontView();

        ratio_videosize = -1;
        accumScrollVideo = 0;
    }

    /**
     * Youtube version of basicVideoLayout; it also turns off the fragment's intercepter and clears
     * accumScrollYoutube.
     */
    public void basicYoutubeLayout(RecyclerView recyclerView){
        restoreType = VIEWTYPE_BASIC;
        viewType = restoreType;

        int height = mPostCardYoutube.getContentHeight();
        if(isDetail){
            height = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layout_youtube.setLayoutParams(fParams);
        mPostCardYoutube.syncPositionVideoView(layout_youtube,viewYoutube,selRecyclerView);
        if(fragmentYoutube != null)
            fragmentYoutube.setIntercepter(false);

        bringToFrontView();

        ratio_videosize = -1;
        accumScrollYoutube=  0;
    }

    /**
     * Shrinks the video toward the top right as its card scrolls up out of view. At width 1080px,
     * density 3 and ratio 1.44: minWidth is min(540-30, 600) = 510 and minHeight is max(510/1.44 =
     * 354, 330) = 354. With the content bottom at -200 and a 600px video, the layout becomes
     * 880x400, aligned right.
     */
    public void minsizeVideoLayout(RecyclerView recyclerView, int dy,boolean isAllShow){
        if(videoLayoutPack == null)
            return;

        BasePostCard postCard = videoLayoutPack.getPostCard();
        final FrameLayout layout_video = (FrameLayout)videoLayoutPack.getLayout();

        if(layout_video == null || !layout_video.isShown())
            return;
        if(postCard == null)
            return;
        if(!isMinsizeVideoMode())
            return;

        layout_video.setVisibility(View.VISIBLE);

        // The ratio is computed once, then kept until a basic layout sets it back to -1.
        if(ratio_videosize == -1) {
            ratio_videosize = (float)DisplayUtils.getScreenWidth(this)/getMinHeight();
        }

        int minWidth = DisplayUtils.getScreenWidth(this)/2 - DisplayUtils.dpToPx(this, 10);
        minWidth = Math.min(minWidth, DisplayUtils.dpToPx(this, 200));

        int minHeight = (int)(minWidth/ratio_videosize);
        minHeight = Math.max(minHeight, DisplayUtils.dpToPx(this, 110));

        minsizeVideoHeight = minHeight;


        int heightVideo = postCard.getContentHeight();
        if(isDetail){
            heightVideo = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }

        int nTopOffset,nBottomOffset;
        if(!isDetail) {
            nTopOffset = postCard.getContentTop();
            nBottomOffset = postCard.getContentBottom();
            if(isActionBarOverlay && getSupportActionBar() != null){
                nBottomOffset = nBottomOffset - getSupportActionBar().getHeight();
            }
        } else {
            nTopOffset = postCard.getTop() + postCard.getBody().getTop() + viewContent.getTop();
            nBottomOffset = postCard.getTop() + postCard.getBody().getTop() + viewContent.getTop() + heightVideo;
        }

        int height = 0;
        // Showing everything, or a list scrolled to the end, forces -500dp, so the size drops
        // straight to the minimum; 1500px is larger than the width.
        if(isAllShow || isBottomRecycler(recyclerView)){
            height = -DisplayUtils.dpToPx(this, 500);
        } else {
            // While the card is not shown its offsets stop updating, so the scroll since then is
            // added up in accumScrollVideo and taken off the last bottom offset, and further
            // upward scrolling keeps shrinking the player.
            if(!postCard.isShown()) {
                height = nBottomOffset + DisplayUtils.dpToPx(this, 0);
                accumScrollVideo += dy;
                height = height - accumScrollVideo;
            } else if(nBottomOffset < -DisplayUtils.dpToPx(this, 0)){
                height = nBottomOffset + DisplayUtils.dpToPx(this, 0);
            }
        }

        if(height <= 0) {
            viewType = VIEWTYPE_MINSIZE_VIDEO_TOP;
            restoreType = viewType;

            height = Math.abs(height);

            int cWidth = DisplayUtils.getScreenWidth(this) - height;
            int cHeight = heightVideo - height;

            cWidth = Math.max(cWidth, minWidth);
            cHeight = Math.max(cHeight, minHeight);


            // When the size already matches, only the vertical position is lined up with the tab
            // strip, and that happens only at minimum height.
            if(cWidth == layout_video.getWidth() && cHeight == layout_video.getHeight()){
                syncTabStripOnMinsize(layout_video,minsizeVideoHeight);
            } else {

                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(cWidth, cHeight);
                fParams.gravity = Gravity.RIGHT;

                paramsMinsize = fParams;
                layout_video.setLayoutParams(fParams);

                // min(0, ...) keeps the layout from moving below its top position; with the action
                // bar overlaying, its height is added so the player sits under the bar.
                int transY = Math.min(0, -layout_video.getHeight() + height + getTabTransY());
                if(isActionBarOverlay && getSupportActionBar() != null){
                    transY = transY + getSupportActionBar().getHeight();
                }
                ViewCompat.setTranslationY(layout_video, transY);
            }
        }
    }
    /**
     * Mirror of minsizeVideoLayout for a card leaving at the bottom: height is how far the content
     * top lies below the window height, and any value of 0 or more selects the bottom-right mini
     * player.
     */
    public void minsizeVideoBottomLayout(RecyclerView recyclerView, int dy, boolean isAllShow){
        if(videoLayoutPack == null)
            return;

        BasePostCard postCard = videoLayoutPack.getPostCard();
        final FrameLayout layout_video = (FrameLayout)videoLayoutPack.getLayout();

        if(layout_video == null || !layout_video.isShown())
            return;
        if(postCard == null)
            return;
        if(!isMinsizeVideoMode())
            return;

        layout_video.setVisibility(View.VISIBLE);

        if(ratio_videosize == -1) {
            ratio_videosize = (float)DisplayUtils.getScreenWidth(this)/getMinHeight();
        }

        int minWidth = DisplayUtils.getScreenWidth(this)/2 - DisplayUtils.dpToPx(this, 10);
        minWidth = Math.min(minWidth, DisplayUtils.dpToPx(this, 200));

        int minHeight = (int)(minWidth/ratio_videosize);
        minHeight = Math.max(minHeight, DisplayUtils.dpToPx(this, 110));

        minsizeVideoHeight = minHeight;

        int heightVideo = postCard.getContentHeight();
        if(isDetail){
            heightVideo = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }

        int nTopOffset;
        if(!isDetail) {
            nTopOffset = postCard.getContentTop();
        } else {
            nTopOffset = postCard.getTop() + postCard.getBody().getTop() + viewContent.getTop();
        }


        int height = 0;
        // A list at the top, or showing everything, forces +500dp so the player goes straight to
        // its minimum size.
        if(isAllShow || isTopRecycler(recyclerView)){
            height = DisplayUtils.dpToPx(this, 500);
        } else {
            if(!postCard.isShown()) {
                height = nTopOffset - getWindowHeight();
                // Scrolling toward later items gives a positive dy, which lowers accumScrollVideo
                // and so the shrink amount.
                accumScrollVideo += -dy;
                height = height + accumScrollVideo;
            } else if(nTopOffset > getWindowHeight()){
                height = nTopOffset - getWindowHeight();
            }
        }

        if(height >= 0) {
            viewType = VIEWTYPE_MINSIZE_VIDEO_BOTTOM;
            restoreType = VIEWTYPE_MINSIZE_VIDEO_BOTTOM;
            height = Math.abs(height);

            int cWidth = DisplayUtils.getScreenWidth(this) - height;
            int cHeight = heightVideo - height;

            cWidth = Math.max(cWidth, minWidth);
            cHeight = Math.max(cHeight, minHeight);


            if(cWidth == layout_video.getWidth() && cHeight == layout_video.getHeight()){
                syncTabStripOnMinsize(layout_video,minsizeVideoHeight);
            } else {

                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(cWidth, cHeight);
                fParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                paramsMinsize = fParams;
                layout_video.setLayoutParams(fParams);

                // Pushes the layout down by the part not yet shrunk: with height 400 and a shrink
                // of 100 it moves down 300px, and it sits flush at the bottom once the shrink
                // reaches the layout height.
                int transY = Math.max(0, layout_video.getHeight() - height);
                ViewCompat.setTranslationY(layout_video, transY);

                layout_video.bringToFront();
            }
        }
    }

    /**
     * Youtube version of minsizeVideoLayout; here minHeight is not raised to 110dp, the action bar
     * height is not added to the translation, and paramsMinsize is not stored.
     */
    public void minsizeYoutubeLayout(RecyclerView recyclerView, int dy,boolean isAllShow){

        if(layout_youtube == null || !layout_youtube.isShown())
            return;

        if(mPostCardYoutube == null)
            return;

        if(!isMinsizeVideoMode())
            return;

        layout_youtube.setVisibility(View.VISIBLE);

        if(ratio_videosize == -1) {
            ratio_videosize = (float) DisplayUtils.getScreenWidth(this)/getMinHeight();
        }

        int minWidth = DisplayUtils.getScreenWidth(this)/2 - DisplayUtils.dpToPx(this, 10);
        minWidth = Math.min(minWidth, DisplayUtils.dpToPx(this, 200));

        int minHeight = (int)(minWidth/ratio_videosize);

        // Stored so syncTabStripOnMinsize can tell when the Youtube layout is fully shrunk.
        minsizeYoutubeHeight = minHeight;

        int heightYoutube = mPostCardYoutube.getContentHeight();
        if(isDetail){
            heightYoutube = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }

        int nTopOffset,nBottomOffset;
        if(!isDetail) {
            nTopOffset = mPostCardYoutube.getContentTop();
            nBottomOffset = mPostCardYoutube.getContentBottom();
            if(isActionBarOverlay && getSupportActionBar() != null){
                nBottomOffset = nBottomOffset - getSupportActionBar().getHeight();
            }
        } else {
            nTopOffset = mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop();
            nBottomOffset = mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop() + heightYoutube;
        }


        int height = 0;
        if(isAllShow || isBottomRecycler(recyclerView)){
            height = -DisplayUtils.dpToPx(this, 500);
        } else {
            if(!mPostCardYoutube.isShown()) {
                height = nBottomOffset + DisplayUtils.dpToPx(this, 0);
                accumScrollYoutube += dy;
                height = height - accumScrollYoutube;
            } else if(nBottomOffset < -DisplayUtils.dpToPx(this, 0)){
                height = nBottomOffset + DisplayUtils.dpToPx(this, 0);
			}
        }

        if(height <= 0) {
            viewType = VIEWTYPE_MINSIZE_YOUTUE_TOP;
            restoreType = viewType;
            height = Math.abs(height);

            int cWidth = DisplayUtils.getScreenWidth(this) - height;
            int cHeight = heightYoutube - height;

            cWidth = Math.max(cWidth, minWidth);
            cHeight = Math.max(cHeight, minHeight);

            if(cWidth == layout_youtube.getWidth() && cHeight == layout_youtube.getHeight()){
                syncTabStripOnMinsize(layout_youtube,minsizeYoutubeHeight);
            } else {

                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(cWidth, cHeight);
                fParams.gravity = Gravity.RIGHT;
                layout_youtube.setLayoutParams(fParams);

                int transY = Math.min(0, -layout_youtube.getHeight() + height + getTabTransY());
                ViewCompat.setTranslationY(layout_youtube, transY);
            }
        }
    }


    /**
     * Youtube version of minsizeVideoBottomLayout, with the same unclamped minHeight as
     * minsizeYoutubeLayout.
     */
    public void minsizeYoutubeBottomLayout(RecyclerView recyclerView, int dy,boolean isAllShow){

        if(layout_youtube == null || !layout_youtube.isShown())
            return;

        if(mPostCardYoutube == null)
            return;

        if(!isMinsizeVideoMode())
            return;

        layout_youtube.setVisibility(View.VISIBLE);

        if(ratio_videosize == -1) {
            ratio_videosize = (float) DisplayUtils.getScreenWidth(this)/getMinHeight();
        }

        int minWidth = DisplayUtils.getScreenWidth(this)/2 - DisplayUtils.dpToPx(this, 10);
        minWidth = Math.min(minWidth, DisplayUtils.dpToPx(this, 200));

        int minHeight = (int)(minWidth/ratio_videosize);

        minsizeYoutubeHeight = minHeight;

        int heightYoutube = mPostCardYoutube.getContentHeight();
        if(isDetail){
            heightYoutube = DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);
        }

        int nTopOffset;
        if(!isDetail) {
            nTopOffset = mPostCardYoutube.getContentTop();
        } else {
            nTopOffset = mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop();
        }


        int height = 0;
        if(isAllShow || isTopRecycler(recyclerView)){
            height = DisplayUtils.dpToPx(this, 500);
        } else {
            if(!mPostCardYoutube.isShown()) {
                height = nTopOffset - getWindowHeight();
                accumScrollYoutube += -dy;
                height = height + accumScrollYoutube;
            } else if(nTopOffset > getWindowHeight()){
                height = nTopOffset - getWindowHeight();
            }
        }


        if(height >= 0) {
            viewType = VIEWTYPE_MINSIZE_YOUTUE_BOTTOM;
            restoreType = viewType;
            height = Math.abs(height);

            int cWidth = DisplayUtils.getScreenWidth(this) - height;
            int cHeight = heightYoutube - height;

            cWidth = Math.max(cWidth, minWidth);
            cHeight = Math.max(cHeight, minHeight);

            if(cWidth == layout_youtube.getWidth() && cHeight == layout_youtube.getHeight()){
                syncTabStripOnMinsize(layout_youtube,minsizeYoutubeHeight);
            } else {

                FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(cWidth, cHeight);
                fParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                paramsMinsize = fParams;

                layout_youtube.setLayoutParams(fParams);
                int transY = Math.max(0, layout_youtube.getHeight() - height);
                ViewCompat.setTranslationY(layout_youtube, transY);

                layout_youtube.bringToFront();
            }
        }
    }

    /**
     * Reuses the existing Youtube layout: a height of 0 keeps the current height, new params are
     * set only when the height changes, and the layout is placed over the card only when the
     * height is positive.
     */
    public void updateYoutubeLayout(int height){

        restoreType = VIEWTYPE_BASIC;
        viewType = restoreType;

        if(height == 0) {
            height = layout_youtube.getHeight();
        }

        int oHeight = layout_youtube.getHeight();
        if(oHeight != height) {
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layout_youtube.setLayoutParams(fParams);
        }

        layout_youtube.setVisibility(View.VISIBLE);

        if(height > 0) {
            if(!isDetail) {
                ViewCompat.setTranslationY(layout_youtube, mPostCardYoutube.getSyncYPosition());
            } else {
                mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
            }
        }
    }

    /**
     * Resizes the current video overlay in place, keeping its existing params object and gravity,
     * places it at the card's sync Y and starts the player.
     */
    public void updateVideoLayout(int height){

        if(videoLayoutPack == null)
            return;

        BasePostCard postCard = videoLayoutPack.getPostCard();
        final FrameLayout layout_video = (FrameLayout)videoLayoutPack.getLayout();
        PostcardVideoViewSSpeed player = videoLayoutPack.getPlayer();


        if(postCard == null || layout_video == null)
            return;

        int oHeight = layout_video.getHeight();

        if(oHeight != height) {

            ViewGroup.LayoutParams fParams = layout_video.getLayoutParams();
            fParams.height = height;
            layout_video.setLayoutParams(fParams);
        }

        layout_video.setVisibility(View.VISIBLE);

        ViewCompat.setTranslationY(layout_video, postCard.getSyncYPosition());
        player.start();
    }

    /**
     * Loads without autorun.
     */
    @Override
    public void loadYoutubeFragment(){
        loadYoutubeFragment(false);
    }

    /**
     * Scroll totals collected while a card is not shown, used by the minsize methods and cleared
     * by the basic layouts.
     */
    int accumScrollVideo = 0, accumScrollYoutube = 0;
    int restoreType = VIEWTYPE_BASIC;
    /**
     * Makes a new YoutubeFragment on every call and replaces whatever fragment is in
     * layout_youtube. The fragment's touches go to the swipe handler but return false, so the
     * fragment still handles its own taps.
     */
    public void loadYoutubeFragment(boolean isAutoRun){

        if(!isGlobalYoutubeFragment)
            return;
        
        fragmentYoutube = new YoutubeFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout_youtube, fragmentYoutube);
        ft.commit();

        restoreType = VIEWTYPE_BASIC;
        viewType = restoreType;

        fragmentYoutube.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                procSwipOnTouch(layout_youtube, motionEvent);
                return false;
            }
        });
    }

    /**
     * Tapping the title or logo closes every viewer, the same as disableContentViewers.
     */
    public void onEvent(MainTitleClickedEvent event){
        disableContentViewers();
    }


    public void onEvent(MainLogoClickedEvent event){
        disableContentViewers();
    }

    /**
     * Releases the current player, hides its layout off screen, shows the card's pager again and
     * forces portrait. The pack stays bound, so callers here follow it with destroyVideoLayout.
     */
    public void hideVideoLayout(){

        if(!isGlobalYoutubeFragment)
            return;

        if(videoLayoutPack == null)
            return;

        mIsVideoMode = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(videoLayoutPack.getPlayer() != null) {
            videoLayoutPack.getPlayer().releasePlayer();
        }

        if(videoLayoutPack.getLayout() != null) {
            videoLayoutPack.getLayout().setVisibility(View.INVISIBLE);
        }

        if(videoLayoutPack.getPostCard() != null && videoLayoutPack.getPostCard().getContentsVPager() != null) {
            videoLayoutPack.getPostCard().getContentsVPager().setVisibility(View.VISIBLE);
        }

        // Moved 100px plus its height above the top so a hidden layout cannot take touches in the
        // list area.
        ViewCompat.setTranslationY(videoLayoutPack.getLayout(),-(videoLayoutPack.getLayout().getHeight() + 100));
    }

    /**
     * Removes the player view from the pack layout and releases the pack, which clears its card
     * and player and makes it available again. The current reference is cleared either way, even
     * when the pack had no player.
     */
    public void destroyVideoLayout(){
        if(videoLayoutPack == null)
            return;

        if(videoLayoutPack.getPlayer() != null) {
            videoLayoutPack.getLayout().removeView(videoLayoutPack.getPlayer().getPageView());

            videoLayoutPack.release();
        }
        videoLayoutPack = null;
    }

    /**
     * A refresh closes all players, since their cards are about to be rebound.
     */
    @Override
    public void onRefresh() {
        hideYoutubeLayout();
        hideVideoLayout();
        destroyVideoLayout();
    }

    /**
     * Synchronized with setVideoMode and setYoutubeMode. Clearing mPostCardYoutube tells the
     * scroll handlers to hide layout_youtube if it shows again; the fragment is stopped and the
     * layout is moved 500px plus its height above the screen.
     */
    @Override
    public synchronized void hideYoutubeLayout() {
        if(!isGlobalYoutubeFragment)
            return;

        if(fragmentYoutube == null)
            return;

        mIsYoutubeMode = false;

        if(layout_youtube == null || fragmentYoutube == null) {
            return;
        }

        mPostCardYoutube = null;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fragmentYoutube.stop();

        ViewCompat.setTranslationY(layout_youtube, -(layout_youtube.getHeight() + 500));
        layout_youtube.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Called from onDestroy and, in a main activity, whenever another activity of this kind is
     * created.
     */
    @Override
    public void releaseYoutubePlayer() {
        if(!isGlobalYoutubeFragment)
            return;

        if(layout_youtube == null || fragmentYoutube == null)
            return;
        
        fragmentYoutube.release();
    }

    @Override
    public void setOnActivityListener(BasePostContentsActivity.OnActivityListener activityListener) {
        this.mActivityListener = activityListener;
    }

    /**
     * These binder methods are left empty here.
     */
    @Override
    public void addPostContentView(Activity activity, View view, int layout_parent_id) {

    }

    @Override
    public void pauseVideoContents() {

    }

    @Override
    public void procPositionPostContents(int dy) {

    }

    @Override
    public void setMultiPagerPadding(View parentView, View view, boolean isMulti, int pageCount) {

    }

    @Override
    public void bindContent(Post post, BasePostCard postCard, int position) {

    }

    /**
     * Width, height and gravity of the video layout saved by setFullScreenVideo before it switches
     * to MATCH_PARENT; restoreFullScreen applies them, so they hold real values only after a
     * full-screen entry, which is why onPause restores only when isFullScreen().
     */
    protected int mVPagerRestoreWidth = 0;
    protected int mVPagerRestoreHeight = 0;
    protected int mVPagerRestoreGravity = 0;

    /**
     * Fixed player height in detail; the detail scroll check treats the player as leaving the
     * bottom once its top plus 240dp passes the screen height.
     */
    final int VIDEO_HEIGHT_DP_DETAIL = 260;

    /**
     * Undoes setFullScreenVideo on the current pack's layout: shows the pager, turns off full
     * mode, returns to portrait with the action bar and system UI, puts back the saved size, sets
     * viewType to restoreType, brings back swipe and a close-all back listener, then places the
     * layout for that view type.
     */
    @Override
    public void restoreFullScreen(View view){
        final FrameLayout layout_contents = (FrameLayout)view;
        final FrameLayout layout = (FrameLayout)view.findViewById(R.id.layout_back);
        if(videoLayoutPack == null)
            return;

        final ViewGroup layout_video = videoLayoutPack.getLayout();
        BasePostCard postCard = videoLayoutPack.getPostCard();
        if(layout_video == null || postCard == null)
            return;


        if(postCard.getContentsVPager() != null) {
            postCard.getContentsVPager().setVisibility(View.VISIBLE);
        }
        postCard.setPostContentFullMode(false);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setActionBarShow(true);
            setFullScreenMode(false);

            view.getContext().getResources().getDisplayMetrics();
            FrameLayout.LayoutParams paramsLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            paramsLayout.width = mVPagerRestoreWidth;
            paramsLayout.height =  mVPagerRestoreHeight;
            paramsLayout.gravity =  mVPagerRestoreGravity;

            // Example: a video taken full screen from minsize-bottom returns to minsize-bottom,
            // and below it is raised above the headers.
            viewType = restoreType;

       
            if(isDetail && viewContent != null) {
                viewContent.setVisibility(View.VISIBLE);
            }           

            layout_contents.setLayoutParams(paramsLayout);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            bringToFrontView();

                if (viewType == VIEWTYPE_MINSIZE_VIDEO_BOTTOM) {
                    layout_video.bringToFront();
                }
                // setFullScreenVideo replaced the layout's touch listener with one that swallows
                // every touch, so the swipe handler is installed again.
                procViewSwipeAndHide(layout_video);


                mBackPressListener = new BasePostContentsActivity.OnBackPressListener() {
                    @Override
                    public void onBackPress() {
                        hideYoutubeLayout();
                        hideVideoLayout();
                        destroyVideoLayout();
                    }
                };

                // VIEWTYPE_BASIC 컨텐츠 사이즈로 보여주기.

                if (postCard != null) {

                    if (!isDetail) {
                        if (viewType == VIEWTYPE_BASIC) {
                            postCard.syncPositionContentsView(layout_video, null, false);
                        } else if (isMinsizeVideo()) {
                            // getHeight reflects the restored params only after a layout pass,
                            // which the 30 ms delay lets happen before syncTabStripOnMinsize
                            // compares it with minsizeVideoHeight.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    syncTabStripOnMinsize(layout_video, minsizeVideoHeight);
                                }
                            }, 30);
                        }
                    } else {
                        if (viewType == VIEWTYPE_BASIC) {
                            postCard.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
                        } else {
                            if (isMinsizeVideo())
                                ViewCompat.setTranslationY(layout_video, 0);
                        }
                    }
                }
    }

    @Override
    public void repositionPostContentsBinder() {

    }

    @Override
    public void setGlobalYoutubeFragment(boolean isGlobalYoutubeFragment) {

    }

    @Override
    public void setPostContentsOnStateListener(OnActivityEvent postContentsOnStateListener) {

    }

    /**
     * Closes both players and the movie queue, then frees every pack in the pool, buffered ones
     * included.
     */
    public void disableContentViewers(){
        hideYoutubeLayout();
        hideVideoLayout();
        destroyVideoLayout();
        hideDestroyMovieQueueFragment();

        if(videoAttachManager != null)
            videoAttachManager.reset();

    }
    
    /**
     * Needs layout_parent_id to name a FrameLayout already in the content view. Children added
     * later are drawn on top, so the movie queue host covers the five video layouts, which cover
     * the Youtube host.
     */
    public void addContentViews(){

        if(!isGlobalYoutubeFragment)
            return;

        FrameLayout layout_main = (FrameLayout)findViewById(layout_parent_id);
        if(layout_main == null)
            return;
        
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
        layout_youtube = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.layout_youtube, layout_main, false);
        layout_main.addView(layout_youtube, fParams);

        ViewCompat.setTranslationY(layout_youtube, MathUtils.dipToPixels(this, 0));

        videoAttachManager = new VideoAttachManager(this, layout_main);
        videoAttachManager.addContentViews();

        layout_movieque = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.fragment_movie_queration,layout_main, false);
        layout_main.addView(layout_movieque, fParams);

        ViewCompat.setTranslationY(layout_movieque, MathUtils.dipToPixels(this, 0));

        postCreateBtn = (ImageButton) findViewById(R.id.btn_post_create);
    }

    /**
     * Expects a support action bar to be present.
     */
    @Override
    public void setActionBarShow(boolean isVisible) {
        if(isVisible) {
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
    public void setOnBackPressListener(BasePostContentsActivity.OnBackPressListener backPressListener) {
        mBackPressListener = backPressListener;
    }

    @Override
    public void setEnableCustomFontWrap(boolean isCustomFont) {
        setEnableCustomFont(isCustomFont);
    }
    
    /**
     * Overload for callers without a detail content view.
     */
    public void setVideoMode(boolean isVideoShown, BasePostCard postCard, BasePostCard bufferPostCard, final PostContent content,String v_id, boolean isAutoRun){
        setVideoMode(isVideoShown, postCard, bufferPostCard, content, v_id, isAutoRun, null);
    }

    /**
     * A new video starts when the current player has a different URL, no pack is current, the
     * current layout is hidden, the pack lost its card, or the pack is not this card and URL.
     * Otherwise the same video is already showing, and only a buffer for bufferPostCard is
     * prepared when none exists.
     */
    public synchronized void setVideoMode(boolean isVideoShown, BasePostCard postCard, BasePostCard bufferPostCard, final PostContent content,String v_id, boolean isAutoRun, View viewContent){

        PostcardVideoViewSSpeed player = null;

        this.isAutoRun = isAutoRun;

        if(postCard == null)
            return;

        if(videoLayoutPack != null) {
            player = videoLayoutPack.getPlayer();
        }

        selPostContent = content;

        if( (isPlaying() && player != null && !content.video_file.video_url.equals(player.getVideoUrl())) || (videoLayoutPack == null) ||

                (videoLayoutPack != null) && !videoLayoutPack.getLayout().isShown() || (videoLayoutPack != null && videoLayoutPack.getPostCard() == null) || (videoLayoutPack != null  &&
                !videoLayoutPack.isSamePostCardVideo(postCard, content.video_file.video_url)) ) {

            this.viewContent = viewContent;

            if(videoLayoutPack != null) {
                // In timeline autorun the old pack is parked as an off-screen paused buffer
                // instead of destroyed, so getBufferedPack can reuse it.
                if (PostContentsFragment.isAutoRun() && !isDetail) {
                    // detail 에서는 자동재생만 되도록 하고 버퍼하지 않는다.
                    videoLayoutPack.setPlayToButtered();
                } else {
                    hideVideoLayout();
                    destroyVideoLayout();
                }
            }

            if(layout_youtube != null) {
                hideYoutubeLayout();
            }

            mIsVideoMode = isVideoShown;

            // A pack already bound to this card's event_idx and URL is brought forward; otherwise
            // a free pack is filled now.
            VideoLayoutPack bufferedPack = videoAttachManager.getBufferedPack(postCard,content.video_file.video_url);

            if(bufferedPack != null) {
                attachVideoPack(content, postCard, isAutoRun, false, bufferedPack);
            } else {
                runtimeCreateVideoLayout(content, postCard, isAutoRun, false);
            }

                           
                mBackPressListener = new BasePostContentsActivity.OnBackPressListener() {
                    @Override
                    public void onBackPress() {
                        hideYoutubeLayout();
                        hideVideoLayout();
                        destroyVideoLayout();
                    }
                };
            

        } else {

            // Buffers the first step_data content of the next card, and only when no pack is
            // already bound to that card.
            if(bufferPostCard != null && videoAttachManager.getBufferedPack(bufferPostCard, null) == null) {
                runtimeCreateVideoLayout(bufferPostCard.getPost().step_data.get(0), bufferPostCard, isAutoRun, true);
            }
        }
    }

    public void setYoutubeMode(boolean isYoutubeShown, BasePostCard postCard, String v_id){
        setYoutubeMode(isYoutubeShown, postCard, v_id, false);
    }

    
    public void setYoutubeMode(boolean isYoutubeShown, BasePostCard postCard, String v_id, boolean isAutoRun){
        setYoutubeMode(isYoutubeShown, postCard, v_id, isAutoRun, null);
    }
    
    /**
     * mIsYoutubeMode and isAutoRun are updated even when the call returns early because the same
     * video id is showing. An existing fragment keeps its layout and is resized; without one, the
     * layout is created and the fragment is loaded on the next delayed step.
     */
    public synchronized void setYoutubeMode(boolean isYoutubeShown, final BasePostCard postCard, final String v_id, final boolean isAutoRun, View viewYoutube){


        mIsYoutubeMode = isYoutubeShown;
        this.isAutoRun = isAutoRun;

        if(layout_youtube.isShown() && fragmentYoutube != null && fragmentYoutube.getVideoId().equals(v_id))
            return;
        
        this.viewYoutube = viewYoutube;

        if(!isGlobalYoutubeFragment)
            return;

        if(videoLayoutPack != null) {
            hideVideoLayout();
            destroyVideoLayout();
        }

        mPostCardYoutube = postCard;
        // Recording event_idx lets bindPostCard and the scroll handler follow this post across
        // card view recycling.
        youtube_event_idx = postCard.getPost().event_idx;

        if(postCard == null)
            return;


                if (fragmentYoutube == null) {
                    restoreType = VIEWTYPE_BASIC;
                    viewType = restoreType;
                    runtimeCreateYoutubeLayout(hangerYoutubeView, layout_parent_id);
                } else {
                    updateYoutubeLayout(!isDetail ? mPostCardYoutube.getContentHeight() : DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL));
                }
                mBackPressListener = new BasePostContentsActivity.OnBackPressListener() {
                    @Override
                    public void onBackPress() {
                        hideYoutubeLayout();
                        hideVideoLayout();
                        destroyVideoLayout();
                    }
                };

                layout_youtube.bringToFront();
                // FragmentTransaction.commit runs later, so the fragment is positioned and created
                // in one delayed step and started 50 ms after that.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDetail) {
                            postCard.syncPositionContentsView(layout_youtube, null, false);
                        }
                        if (fragmentYoutube == null) {
                            loadYoutubeFragment(isAutoRun);
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragmentYoutube.start(v_id, isAutoRun);
                            }
                        }, 50);
                    }
                }, 50);

                if (layout_youtube != null)
                    layout_youtube.setVisibility(View.VISIBLE);
    }


    protected boolean isFullScreen(){
        return viewType == VIEWTYPE_FULL;
    }

    /**
     * Detail uses the post minsize preference; the timeline uses its own preference and only when
     * autorun is off, so autorun never shows the mini player in the timeline.
     */
    protected boolean isMinsizeVideoMode(){
        boolean ret = false;
        if(isDetail) {
            ret = VideoSettingActivity.isPrefVideoMinsizePost();
        } else {
            ret = !PostContentsFragment.isAutoRun() && VideoSettingActivity.isPrefVideoMinsizeTimeline();
        }

        return ret;
    }


    /**
     * Returns 0 for layout managers other than LinearLayoutManager.
     */
    protected static int getLastVisibleItem(RecyclerView recyclerView){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int out = 0;
        if(layoutManager instanceof LinearLayoutManager) {
            out = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
        }
        return out;
    }
    
    /**
     * Returns -1 for a null list or manager, and 0 for layout managers other than
     * LinearLayoutManager.
     */
    protected static int getFirstVisibleItem(RecyclerView recyclerView){

        if(recyclerView == null)
            return -1;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if(layoutManager == null)
            return -1;

        int out = 0;

        if(layoutManager instanceof LinearLayoutManager) {
            out = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }
        return out;
    }


    /**
     * True when the last adapter item is visible and its bottom lies inside the list: with 20
     * items, lastPos must be 19 and that view's bottom at most the list height.
     */
    private boolean isBottomRecycler(RecyclerView recyclerView ){
        boolean ret = false;
        int lastPos = getLastVisibleItem(recyclerView);
        int totalCount = recyclerView.getLayoutManager().getItemCount();

        if(lastPos >= totalCount - 1){
            View lastView = ((LinearLayoutManager)recyclerView.getLayoutManager()).findViewByPosition(lastPos);
            if(lastView.getBottom() <= recyclerView.getHeight())
                ret = true;
        }

        return ret;
    }

    /**
     * True when item 0 is the first visible item and its top is at or below padding; padding is
     * the pager strip height only when no header layout exists.
     */
    private boolean isTopRecycler(RecyclerView recyclerView){
        boolean ret = false;

        int firstPos = getFirstVisibleItem(recyclerView);
    
        int padding = 0;
        if(parent_header_layout != null)
            padding = 0;
        else if(parent_pager_strip != null)
            padding = parent_pager_strip.getHeight();

        if(firstPos == 0) {
            View lastView = ((LinearLayoutManager)recyclerView.getLayoutManager()).findViewByPosition(firstPos);
            if(lastView.getTop() >= padding)
                ret = true;
        }

        return ret;
    }

    /**
     * True when the current pack has a card and its layout is shown.
     */
    protected boolean isVideoPlay(){
        boolean ret = false;

        if(videoLayoutPack == null)
            return ret;

        BasePostCard postCard = videoLayoutPack.getPostCard();
        FrameLayout layout_video = (FrameLayout)videoLayoutPack.getLayout();
        if(postCard == null || layout_video == null)
            return ret;

        if(layout_video != null && layout_video.isShown() && postCard != null) {
            ret = true;
        }

        return ret;
    }

    /**
     * Points the current pack at a new card view; the Youtube card is replaced only if one is set.
     */
    protected void setVideoPostCard(BasePostCard basePostCard){
        if(videoLayoutPack != null) {
            videoLayoutPack.postCard = basePostCard;
        }

        if(mPostCardYoutube != null) {
            mPostCardYoutube = basePostCard;
        }

    }
    /**
     * Applies only to top minsize states and only once the overlay is at its minimum height; it
     * then moves the overlay just under the header or tab strip.
     */
    private void syncTabStripOnMinsize(ViewGroup layout_video, int minsize){
        if(isMinsizeVideoMode() && viewType != VIEWTYPE_MINSIZE_VIDEO_BOTTOM && viewType != VIEWTYPE_MINSIZE_YOUTUE_BOTTOM && minsize == layout_video.getHeight()) {
            int transY = getTabTransY();
            ViewCompat.setTranslationY(layout_video, transY);
        }
    }

    /**
     * Offset below the collapsing header. With a 600px header, a 150px action bar and no
     * subheader, minPosition is -450; a strip at -200 gives -200+450+150 = 400, while a strip at 0
     * or fully collapsed gives 150. Without a header, a 120px strip at -50 gives 70 and a hidden
     * strip gives 0.
     */
    private int getTabTransY(){
        int ret = 0;

        if(parent_header_layout != null) {
            int transY = 0;
            if(parent_pager_strip != null)
                transY = (int)ViewCompat.getTranslationY(parent_pager_strip);
            if(parent_header_layout != null && parent_header_layout.isShown()) {

                int minPosition = -(parent_header_layout.getHeight() - getSupportActionBar().getHeight());
                if(parent_subheader_layout != null && parent_subheader_layout.isShown()) {
                    minPosition = minPosition + parent_subheader_layout.getHeight();
                }

                if(transY > minPosition && transY != 0){
                    ret = transY - minPosition + getSupportActionBar().getHeight();
                } else {
                    ret = getSupportActionBar().getHeight();
                }
            }
        } else if(parent_pager_strip != null) {
            int value = (int)ViewCompat.getTranslationY(parent_pager_strip);
            ret = Math.max(-parent_pager_strip.getHeight(), value) + parent_pager_strip.getHeight();
        }

        return ret;
    }


    /**
     * The first matching test wins: content bottom above 0 is out top, top below the window is out
     * bottom, a hidden card with bottom under 90dp is out top invisible, a hidden card reaching
     * within 70dp of the screen bottom is out bottom invisible, and the rest are visible or
     * invisible.
     */
    private int getLayoutPositionYoutube(){
        int ret = POSITION_NULL;
        if(layout_youtube == null || mPostCardYoutube == null)
            return POSITION_NULL;

        BasePostCard postCard = mPostCardYoutube;
        if(postCard.getContentBottom() < (int) MathUtils.dipToPixels(this, 0)) {
            ret = POSITION_OUT_TOP;
        } else if(postCard.getContentTop() > getWindowHeight()){
            ret = POSITION_OUT_BOTTOM;
        } else if(!postCard.isShown() && postCard.getContentBottom() < (int) MathUtils.dipToPixels(this, 90)){
            ret = POSITION_OUT_TOP_INVISIBLE;
        } else if(!postCard.isShown() && postCard.getContentTop() + DisplayUtils.dpToPx(this, 70) > DisplayUtils.getScreenHeight(this)){
            ret = POSITION_OUT_BOTTOM_INVISIBLE;
        } else if(postCard.isShown()) {
            ret = POSITION_VISIBLE;
        } else {
            ret = POSITION_INVISIBLE;
        }

        return ret;
    }

    /**
     * -1 means the width-to-height ratio has not been computed yet.
     */
    float ratio_videosize = -1;
    /**
     * Nothing moves while in full screen; otherwise each scroll goes to the detail or the preview
     * handler.
     */
    @Override
    public void onRecyclerScrooll(RecyclerView recyclerView, int dy){
        if(isFullScreen())
            return;

        if(isDetail){
            onRecyclerScroollDetail(recyclerView,dy);
        } else {
            onRecyclerScroollPreview(recyclerView,dy);
        }
    }


    /**
     * When the mini player is off, every pack whose card has left is freed first. The current
     * video then follows its card, returns to basic once back in bounds, or shrinks to the top or
     * bottom; the invisible variants shrink all the way. The return statements skip the Youtube
     * part.
     */
    public void onRecyclerScroollPreview(RecyclerView recyclerView, int dy) {

        if(isFullScreen())
            return;

        if(!isDetail && !isMinsizeVideoMode() && videoAttachManager != null)
        {
            videoAttachManager.freeLayout(recyclerView);
        }

        BasePostCard postCard = null;
        final ViewGroup layout_video;

        if(videoLayoutPack == null)
            layout_video = null;
        else {
            postCard = videoLayoutPack.getPostCard();
            layout_video = videoLayoutPack.getLayout();
        }



        isTopRecycler(recyclerView);

        if(layout_video != null && layout_video.isShown() && postCard != null) {
            boolean isOutPosition = false;


            // The card view now shows another post, so only the tab strip alignment is kept until
            // bindPostCard rebinds it.
            if(videoLayoutPack.isInvalidBind()) {
                syncTabStripOnMinsize(layout_video, minsizeVideoHeight);
                return;
            } 
            

            if (viewType == VIEWTYPE_BASIC && postCard.isShown()) {
                postCard.syncPositionContentsView(layout_video, null, false);
            }

            int positionType = POSITION_NULL;
            if (isMinsizeVideoMode()) {
                positionType = videoLayoutPack.getLayoutPositionForMinsize(recyclerView);
                if (positionType == POSITION_NULL)
                    return;

                if (positionType == POSITION_OUT_TOP || positionType == POSITION_OUT_BOTTOM
                        || positionType == POSITION_OUT_TOP_INVISIBLE || positionType == POSITION_OUT_BOTTOM_INVISIBLE) {
                    isOutPosition = true;
                }

                if (!isOutPosition) {
                    if (isMinsizeVideo())
                        basicVideoLayout(recyclerView);
                }
            }

            if(isOutPosition) {

                if (positionType == POSITION_OUT_TOP_INVISIBLE) {
                    minsizeVideoLayout(recyclerView, dy, true);
                } else if (positionType == POSITION_OUT_BOTTOM_INVISIBLE) {
                    minsizeVideoBottomLayout(recyclerView, dy, true);
                } else if (positionType == POSITION_OUT_TOP) {
                    minsizeVideoLayout(recyclerView, dy, false);
                } else if (positionType == POSITION_OUT_BOTTOM) {
                    minsizeVideoBottomLayout(recyclerView, dy, false);
                } else {
                    hideVideoLayout();
                    destroyVideoLayout();
                }
            }
        }


        // Youtube in preview never shrinks: a cleared card hides the layout, a stale event_idx
        // only realigns it, and any out position closes it.
        if(layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube == null) {
            layout_youtube.setVisibility(View.INVISIBLE);
        }

        if(layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube != null) {
            boolean isOutPosition = false;


            if(youtube_event_idx != mPostCardYoutube.getPost().event_idx) {
                syncTabStripOnMinsize(layout_youtube, minsizeYoutubeHeight);
                return;
            }


            if (viewType == VIEWTYPE_BASIC && mPostCardYoutube.isShown()) {
                mPostCardYoutube.syncPositionContentsView(layout_youtube, null, false);
            }

            int positionType = getLayoutPositionYoutube();
            if(positionType == POSITION_NULL)
                return;

            if(positionType == POSITION_OUT_TOP || positionType == POSITION_OUT_BOTTOM
                    || positionType == POSITION_OUT_TOP_INVISIBLE || positionType == POSITION_OUT_BOTTOM_INVISIBLE){
                isOutPosition = true;
            }

            if(!isOutPosition){
                if(isMinsizeYoutube())
                    basicYoutubeLayout(recyclerView);
            }

            if(isOutPosition) {
                hideYoutubeLayout();
            }
        }
    }


    /**
     * Detail geometry uses the fixed 260dp height. At screen height 2400 and density 3, a top of
     * 1700 gives 1700+720 = 2420, which is out at the bottom and closes the video; leaving at the
     * top shrinks it when the minsize mode is on.
     */
    public void onRecyclerScroollDetail(RecyclerView recyclerView, int dy) {

        if(isFullScreen())
            return;

        BasePostCard postCard = null;
        final ViewGroup layout_video;

        if(videoLayoutPack == null)
            layout_video = null;
        else {
            postCard = videoLayoutPack.getPostCard();
            layout_video = videoLayoutPack.getLayout();
        }

        if(layout_video != null && layout_video.isShown() && postCard != null) {
            boolean isOutPosition = false;
            boolean isOutPositionBottom = false;

            if (viewType == VIEWTYPE_BASIC) {
                if(postCard.isShown())
                    postCard.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
            }

            int nTopOffset = postCard.getTop() + postCard.getBody().getTop() + viewContent.getTop();
            int nBottomOffset = postCard.getTop() + postCard.getBody().getTop() + viewContent.getTop() + DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);

            if(postCard.isShown()) {
                if (nBottomOffset < -DisplayUtils.dpToPx(this, 0)) {
                    isOutPosition = true;
                } else if (nTopOffset + DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL - 20) > DisplayUtils.getScreenHeight(this)) {
                    isOutPosition = true;
                    isOutPositionBottom = true;
                }
            } else {
                isOutPosition = true;
            }


            if(!isOutPosition)
                if(isMinsizeVideo())
                    basicVideoLayout(recyclerView);
            if(isOutPosition) {
                if(isMinsizeVideoMode() && !isOutPositionBottom)
                    minsizeVideoLayout(recyclerView, dy, false);
                else {
                    hideVideoLayout();
                    destroyVideoLayout();
                }
            } else {
                if(isMinsizeVideoMode() && !isOutPosition && isDetail && !postCard.isShown()) {
                    minsizeVideoLayout(recyclerView, dy,true);
                }
            }
        }




        if(layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube == null) {
            layout_youtube.setVisibility(View.INVISIBLE);
        }

        if(layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube != null) {
            boolean isOutPosition = false;

            if (viewType == VIEWTYPE_BASIC && mPostCardYoutube.isShown()) {
                if(mPostCardYoutube.isShown())
                    mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
            }

            int nTopOffset = mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop();
            int nBottomOffset = mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop() + DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL);

            if(mPostCardYoutube.isShown()) {
                if (nBottomOffset < -DisplayUtils.dpToPx(this, 0)) {
                    isOutPosition = true;
                } else if (nTopOffset  + DisplayUtils.dpToPx(this, VIDEO_HEIGHT_DP_DETAIL - 20) > DisplayUtils.getScreenHeight(this)) {
                    isOutPosition = true;
                }
            } else {
                isOutPosition = true;
            }

            // Youtube in detail returns to basic only in minsize mode, and is closed once out of
            // position.
            if(isMinsizeVideoMode() && !isOutPosition && isMinsizeYoutube())
                basicYoutubeLayout(recyclerView);
            if(isOutPosition) {
                hideYoutubeLayout();

            }
        }

    }

    /**
     * While layout_youtube is hidden, the card keeps the Youtube view lined up with itself.
     */
    @Override
    public void onRecyclerScroollYoutube(RecyclerView recyclerView, BasePostCard postCard) {
        if(layout_youtube != null && !layout_youtube.isShown()) {
            postCard.syncYoutubeView(layout_youtube);
        }
    }

    /**
     * A tap on card content first clears the autorun lock if the player is not yet ready;
     * otherwise it counts as a click on the player. A shown Youtube fragment has its touch lock
     * cleared.
     */
    public void onEvent(PostCardBasic.PostContentAction action) {

        if(videoLayoutPack != null) {
            ViewGroup layout_video = videoLayoutPack.getLayout();
            PostcardVideoViewSSpeed videoPlayer = videoLayoutPack.getPlayer();
            if (layout_video != null && layout_video.isShown() && videoPlayer != null) {
                if(videoPlayer.getAutoRunLocker() && videoPlayer.getState() != PostcardVideoViewSSpeed.STATE_READY) {
                    videoPlayer.setAutoRunLocker(false);
                } else {
                    videoPlayer.onClickScreen();
                }
            }
        }

        if(layout_youtube != null && layout_youtube.isShown() && fragmentYoutube != null) {
            fragmentYoutube.setTouchLock(false);
        }
    }

    /**
     * Saves the layout size, fills the screen, raises the layout above everything, hides system UI
     * and the action bar, lets the sensor pick the orientation, and sets a back listener that
     * restores. Passing false just restores.
     */
    private void setFullScreenVideo(boolean isFullScreen){

        if(videoLayoutPack == null)
            return;

        final ViewGroup layout_video = videoLayoutPack.getLayout();

        if(layout_video == null)
            return;

        if(isFullScreen) {
            viewType = VIEWTYPE_FULL;

            final PostcardVideoViewSSpeed videoPlayer = videoLayoutPack.getPlayer();
            final BasePostCard postCard = videoLayoutPack.getPostCard();

            if(videoPlayer == null || postCard == null)
                return;

            if(!isDetail) {
                if(postCard.getContentsVPager() != null) {
                    postCard.getContentsVPager().setVisibility(View.INVISIBLE);
                    postCard.setPostContentFullMode(true);
                }
            } else {
                // In detail the card's content view is hidden only when full screen was entered
                // from the basic layout.
                if(restoreType == VIEWTYPE_BASIC && viewContent != null) {
                    viewContent.setVisibility(View.INVISIBLE);
                }
            }

            hideYoutubeLayout();

            Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in_fullvideo);
            final FrameLayout layout_back = (FrameLayout) layout_video.findViewById(R.id.layout_back);
            layout_back.startAnimation(fade_in);
            layout_back.setBackgroundColor(0xFF000000);

            fade_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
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

            ViewCompat.setTranslationY(layout_video,0);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            layout_video.bringToFront();
            layout_back.bringToFront();
            videoPlayer.getPageView().bringToFront();

            // Swallows every touch on the full-screen layout so nothing reaches the swipe handler;
            // restoreFullScreen installs that handler again.
            layout_video.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // A visibility of 0 means the system bars came back, so while still in full screen
            // they are hidden again.
            layout_video.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (isFullScreen() && visibility == View.VISIBLE) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            });

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            setActionBarShow(false);
            setFullScreenMode(true);
            setOnBackPressListener(new BasePostContentsActivity.OnBackPressListener() {
                @Override
                public void onBackPress() {
                    restoreFullScreen(layout_video);
                }
            });


        } else {
            restoreFullScreen(layout_video);

        }
    }



    /******************** MOVIERATION ********************/

    @Override
    public void setOnMovieQueueration(final PostContent content) {
        // The content argument is ignored; the queue fragment is opened or reused.
        loadMovieQueueFragment();
    }

    private MovieQueueFragment movieQueueFragment;
    /**
     * Closes both players, fills the screen with the queue host above the other layouts, hides the
     * action bar and sets mIsMovieQueueMode so back presses close the queue.
     */
    private void makeMovieQueueFragment(){
        hideYoutubeLayout();
        hideVideoLayout();
        destroyVideoLayout();

        movieQueueFragment = new MovieQueueFragment();

        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout_movieque.setLayoutParams(fParams);
        layout_movieque.setVisibility(View.VISIBLE);

        setActionBarShow(false);
        layout_movieque.bringToFront();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout_movieque, movieQueueFragment);
        ft.commit();

        mIsMovieQueueMode = true;
    }

    /**
     * Uses commitAllowingStateLoss so removal still works when it runs after the activity saved
     * its state.
     */
    private void hideDestroyMovieQueueFragment(){

        if(layout_movieque == null || !isGlobalYoutubeFragment)
            return;

        mIsMovieQueueMode = false;

        layout_movieque.setVisibility(View.INVISIBLE);
        setActionBarShow(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(movieQueueFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(movieQueueFragment).commitAllowingStateLoss();
            movieQueueFragment = null;
        }
    }

    /**
     * A fragment is made only when none exists and the mode is off; the back listener then closes
     * the queue.
     */
    public void loadMovieQueueFragment(){

        if(!isGlobalYoutubeFragment)
            return;

        if(movieQueueFragment == null  && !mIsMovieQueueMode)
            makeMovieQueueFragment();

        movieQueueFragment.setOnContentClickListener(new MovieQueueFragment.OnContentClickListener() {
            @Override
            public void onClick(View v, PostContent postContent, int contentHeight, int yPos) {
            }
        });

        setOnBackPressListener(new BasePostContentsActivity.OnBackPressListener() {
            @Override
            public void onBackPress() {
                if (mIsMovieQueueMode == true)
                    hideDestroyMovieQueueFragment();
            }
        });

    }

    /**
     * Called when a card view is bound: the Youtube post's event_idx moves mPostCardYoutube to the
     * new view, and otherwise each pack bound to that post takes the new view.
     */
    @Override
    public void bindPostCard(BasePostCard postCard) {

        if(youtube_event_idx == postCard.getPost().event_idx) {
            mPostCardYoutube = postCard;
        } else if(videoAttachManager != null) {
            videoAttachManager.bindPostCard(postCard);

        }
    }

    /**
     * Screen height minus the action bar and the visible frame top; for example 2400 - (150 + 75)
     * = 2175.
     */
    private int getWindowHeight(){
        int height = DisplayUtils.getScreenHeight(this);
        Rect rc = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
        return height - (getSupportActionBar().getHeight() + rc.top );
    }

    /**
     * Raises the play count and shows the "View N" text only for a successful response while this
     * activity is on top and a selected content with a counter view exists.
     */
    public void onEvent(VideoPlayerEvent event) {
        if(selPostContent != null && selPostContent.tvViewCount != null && selPostContent.video_file != null && isTopActivity() && event != null && event.response.is_success()){
            selPostContent.video_file.play_count++;
            selPostContent.tvViewCount.setText("View " + selPostContent.video_file.play_count);
        }
    }

    /**
     * Pool of video layouts attached to the main layout and reused for playback and buffering.
     */
    class VideoAttachManager{

        /**
         * Pool filled with five packs by addContentViews; reset keeps the packs, while release
         * also empties the list so getAvailablePack finds nothing.
         */
        ArrayList<VideoLayoutPack> videoLayoutPacks = new ArrayList<VideoLayoutPack>();
        Context context;
        FrameLayout layout_main;

        public VideoAttachManager(Context context, FrameLayout layout_main){
            this.context = context;
            this.layout_main = layout_main;
        }

        public void hideVideoPack(){

        }


        public void destroyVideoPack(){

        }

        /**
         * Clears the list and adds five new layouts to layout_main; calling it twice leaves the
         * earlier layouts in the parent.
         */
        public void addContentViews(){
            if(layout_main == null)
                return;

            if(videoLayoutPacks == null)
                videoLayoutPacks = new ArrayList<VideoLayoutPack>();

            videoLayoutPacks.clear();

            for(int i = 0; i < 5; i++) {
                VideoLayoutPack videoLayoutPack = new VideoLayoutPack(context);
                videoLayoutPack.addContentView(layout_main);

                videoLayoutPacks.add(videoLayoutPack);
            }
            
        }
        
        /**
         * Returns the first pack bound to the card's event_idx whose player has the given URL; a
         * null URL matches any URL.
         */
        public VideoLayoutPack getVideoLayoutPack(BasePostCard postCard, String urlVideo){
            VideoLayoutPack out = null;
            if(videoLayoutPacks == null || postCard == null || postCard.getPost() == null)
                return out;

            for (VideoLayoutPack videoLayoutPack:videoLayoutPacks) {
                if(videoLayoutPack == null)
                    continue;

                if(videoLayoutPack.isSamePostCardVideo(postCard, urlVideo)) {
                    out = videoLayoutPack;
                    break;
                }
            }

            return out;
        }

        /**
         * First pack with a layout and no card, or null when all five are in use.
         */
        public VideoLayoutPack getAvailablePack(){
            VideoLayoutPack out = null;

            for (VideoLayoutPack videoLayoutPack:videoLayoutPacks) {
                if(videoLayoutPack == null)
                    continue;

                if(videoLayoutPack.isAvailablePack()) {
                    out = videoLayoutPack;
                    break;
                }
            }

            return out;
        }

        /**
         * First pack with a player bound to the card's event_idx and, unless urlVideo is null, the
         * same URL.
         */
        public VideoLayoutPack getBufferedPack(BasePostCard postCard, String urlVideo){
            VideoLayoutPack out = null;
            if(videoLayoutPacks == null)
                return out;

            for (VideoLayoutPack videoLayoutPack:videoLayoutPacks) {
                if (videoLayoutPack == null)
                    continue;

                if (videoLayoutPack.isBufferedPack(postCard, urlVideo)) {
                    out = videoLayoutPack;
                    break;
                }
            }

            return out;
        }

        public void reset(){
            if(videoLayoutPacks == null)
                return;

            for (VideoLayoutPack videoLayoutPack:videoLayoutPacks) {
                if(videoLayoutPack == null)
                    continue;

                videoLayoutPack.free();
            }
        }

        public void release() {
            if(videoLayoutPacks == null)
                return;

            for (VideoLayoutPack videoLayoutPack:videoLayoutPacks) {
                if(videoLayoutPack == null)
                    continue;

                videoLayoutPack.free();
            }

            videoLayoutPacks.clear();
        }

        /**
         * Each pack checks its own card position and frees itself if out of range.
         */
        public void freeLayout(RecyclerView recyclerView){
            if(videoLayoutPacks == null)
                return;

            for (VideoLayoutPack videoLayoutPack:videoLayoutPacks) {
                if (videoLayoutPack == null)
                    continue;

                videoLayoutPack.freeLayout(recyclerView);
            }
        }

        /**
         * Reserves a free pack for a card without a player.
         */
        public VideoLayoutPack setReserveBufferPack(BasePostCard postCard,int afterTime){
            VideoLayoutPack videoLayoutPack = getAvailablePack();
            videoLayoutPack.setLayoutPack(postCard,null);

            return videoLayoutPack;
        }

        public void bindPostCard(BasePostCard postCard) {
            if(videoLayoutPacks == null)
                return;

            for (VideoLayoutPack videoLayoutPack:videoLayoutPacks) {
                if (videoLayoutPack == null)
                    continue;

                videoLayoutPack.bindPostCard(postCard);
            }

        }


    }

    /**
     * One pooled host layout with its bound card, player and a copy of the post's event_idx,
     * supply_name and position taken at bind time.
     */
    class VideoLayoutPack {
        Context context;
        public BasePostCard postCard;
        public PostcardVideoViewSSpeed player;
        public long event_idx;
        public String supply_name;
        FrameLayout layout_video;
        public int position;

        public VideoLayoutPack(Context context){
            this.context = context;
        }

        /**
         * The copied event_idx lets isInvalidBind notice when the card view is later rebound to a
         * different post.
         */
        public void setLayoutPack(BasePostCard postCard, PostcardVideoViewSSpeed player){
            this.postCard = postCard;
            this.player = player;
            event_idx = postCard.getPost().event_idx;
            supply_name = postCard.getPost().supply_name;
            position = postCard.getPost().position;
        }

        public boolean isRunning(){
            boolean ret = false;
            if(layout_video != null && postCard != null && player != null && layout_video.isShown()) {
                ret = true;
            } else {
                ret = false;
            }

            return ret;
        }

        public ViewGroup getLayout(){
            return layout_video;
        }

        public ViewGroup getLayoutBack(){
            return layout_video == null ? null : (FrameLayout)layout_video.findViewById(R.id.layout_back);
        }

        /**
         * While dragging, the player view is removed from layout and the back view takes the
         * moving background color.
         */
        public void setMoveMode(boolean isMoving){
            if(getPlayer() != null) {
                getPlayer().getPageView().setVisibility(isMoving ? View.GONE : View.VISIBLE);
            }

            if(getLayoutBack() != null) {
                getLayoutBack().setBackgroundResource(isMoving ? R.color.video_moving_background : R.color.video_moving_background_none);
            }
        }

        public BasePostCard getPostCard(){
            return postCard;
        }

        public PostcardVideoViewSSpeed getPlayer(){
            return player;
        }

        /**
         * Hides the layout and clears card and player, making the pack available; event_idx keeps
         * its old value.
         */
        public void release(){
            layout_video.setVisibility(View.INVISIBLE);
            postCard = null;
            player = null;
        }

        /**
         * True when the bound card view now shows a post with a different event_idx.
         */
        public boolean isInvalidBind(){
            boolean ret = false;
            if(postCard == null)
                return ret;

            if(event_idx != postCard.getPost().event_idx) {
                ret = true;
                return ret;
            }

            return ret;
        }

        /**
         * Added at zero height and hidden; getHeight is 0 before the first layout pass, so the
         * translation works out to -150px.
         */
        public void addContentView(ViewGroup layout_main){
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
            layout_video = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_postcontent_video, layout_main, false);
            layout_main.addView(layout_video, fParams);
            ViewCompat.setTranslationY(layout_video, MathUtils.dipToPixels(context, 0));
            ViewCompat.setTranslationY(layout_video, -(layout_video.getHeight() + 150));
            layout_video.setVisibility(View.INVISIBLE);
        }
        
        /**
         * Parks the pack as a buffer: moved above the screen, paused, and the card's pager shown
         * again, while card and player stay bound so getBufferedPack can find it.
         */
        public void setPlayToButtered(){

            if(layout_video == null)
                return;

            ViewCompat.setTranslationY(layout_video, -(layout_video.getHeight() + 150));
            layout_video.setVisibility(View.VISIBLE);

            if(player != null) {
                player.pause(false);
            }

            if(postCard != null && postCard.getContentsVPager() != null) {
                postCard.getContentsVPager().setVisibility(View.VISIBLE);
            }
        }

        /**
         * Available means the layout exists and no card is bound.
         */
        public boolean isAvailablePack() {
            boolean ret = false;
            if(layout_video != null && getPostCard() == null){
                ret = true;
            }

            return ret;
        }

        /**
         * Requires a player; compares event_idx against the given card and, unless urlVideo is
         * null, the player URL.
         */
        public boolean isBufferedPack(BasePostCard postCard, String urlVideo) {
            boolean ret = false;
            if(player == null)
                return ret;

            if(this.postCard != null && event_idx == postCard.getPost().event_idx && (urlVideo == null || urlVideo.equals(player.getVideoUrl()))){
                ret = true;
            }

            return ret;
        }

        /**
         * Same order of tests as getLayoutPositionYoutube, except that the action bar height is
         * taken off the content bottom and the bottom-invisible margin is 40dp; a stale binding
         * returns POSITION_NULL.
         */
        public int getLayoutPositionForMinsize(RecyclerView recyclerView){
            int ret = POSITION_NULL;

            if(isInvalidBind() || layout_video == null || postCard == null)
                return POSITION_NULL;

            Rect rc = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rc);
            int actionBarHeight = 0;
            if(BasePostVideoContentsActivity.this.isActionBarOverlay && BasePostVideoContentsActivity.this.getSupportActionBar() != null)
                actionBarHeight = BasePostVideoContentsActivity.this.getSupportActionBar().getHeight();

            if(postCard.getContentBottom() - actionBarHeight < (int) MathUtils.dipToPixels(context, 0)) {
                ret = POSITION_OUT_TOP;
            } else if(postCard.getContentTop() > getWindowHeight()){
                ret = POSITION_OUT_BOTTOM;
            } else if(!postCard.isShown() && postCard.getContentBottom() < (int) MathUtils.dipToPixels(context, 90)){
                ret = POSITION_OUT_TOP_INVISIBLE;
            } else if(!postCard.isShown() && postCard.getContentTop() + DisplayUtils.dpToPx(context, 40) > DisplayUtils.getScreenHeight(context)){
                ret = POSITION_OUT_BOTTOM_INVISIBLE;
            } else if(postCard.isShown()) {
                ret = POSITION_VISIBLE;
            } else {
                ret = POSITION_INVISIBLE;
            }

            return ret;
        }

        /**
         * Frees the pack when its content bottom is under 50dp or its top is more than 50dp below
         * the screen, or when a shown layout has no card. The unqualified calls resolve to this
         * pack's own methods, so the activity's current pack reference is left as it is.
         */
        public void freeLayout(RecyclerView recyclerView){

            if(layout_video != null && postCard != null) {
                boolean isOutPosition = false;

                if(postCard.getContentBottom() < (int) MathUtils.dipToPixels(context, 50)) {
                    isOutPosition = true;
                } else if(postCard.getContentTop() + DisplayUtils.dpToPx(context, AUTOPLAY_TRIGGER_BOTTOM) > DisplayUtils.getScreenHeight(context)){
                    isOutPosition = true;
                }

                if(isOutPosition){
                    hideVideoLayout();
                    destroyVideoLayout();
                }
            } else if(layout_video != null && layout_video.isShown() && postCard == null) {
                hideVideoLayout();
                destroyVideoLayout();
            }
        }
        
        public void free(){
            hideVideoLayout();
            destroyVideoLayout();
        }
        
        /**
         * Like the activity version but for this pack only: it also turns off the card's full mode
         * and does not change orientation.
         */
        public void hideVideoLayout(){

            if(player != null) {
                player.releasePlayer();
            }

            if(layout_video != null) {
                layout_video.setVisibility(View.INVISIBLE);
            }

            if(postCard != null && postCard.getContentsVPager() != null) {
                postCard.getContentsVPager().setVisibility(View.VISIBLE);
                postCard.setPostContentFullMode(false);
            }

            ViewCompat.setTranslationY(layout_video,-(layout_video.getHeight() + 100));
        }

        /**
         * Does nothing without a player, so a reserved pack stays bound.
         */
        public void destroyVideoLayout(){
            if(player != null) {
                layout_video.removeView(player.getPageView());
                release();
            }
        }
        
        /**
         * Takes the new card view only when this pack is already bound and the post's event_idx
         * matches.
         */
        public void bindPostCard(BasePostCard postCard){
            if(this.postCard == null || postCard == null)
                return;

            if(postCard.getPost().event_idx == event_idx) {
                this.postCard = postCard;
            }
        }

        /**
         * Same match as isBufferedPack, but it also requires the bound card to still have a post.
         */
        public boolean isSamePostCardVideo(BasePostCard postCard, String urlVideo){
            boolean ret = false;

            if(player == null)
                return ret;

            if(postCard != null && getPostCard().getPost() != null && event_idx == postCard.getPost().event_idx && (urlVideo == null || urlVideo.equals(player.getVideoUrl()))) {
                ret = true;
            }

            return ret;
        }
    }
}
