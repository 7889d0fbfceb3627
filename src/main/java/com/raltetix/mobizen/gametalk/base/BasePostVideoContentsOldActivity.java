/*
 * Shows inline video, YoutubeFragment and movie-queue overlays above a RecyclerView of post cards
 * and keeps each overlay aligned with the card it belongs to. addContentViews inflates all
 * overlays into one parent FrameLayout, including a pool of five video layouts that
 * VideoAttachManager owns. setVideoMode either reuses a pack already buffered for a card or builds
 * a new player into a free pack. It then parks the previous pack as buffered and positions the new
 * layout over the card. Scroll callbacks re-sync the overlays and tear down any whose card leaves
 * the screen, while mode flags send back presses to the current mBackPressListener.
 * addContentViews must run before any video or scroll method that uses videoAttachManager.
 */
package com.raltetix.mobizen.gametalk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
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
import com.raltetix.mobizen.gametalk.controller.main.MovieQueueFragment;
import com.raltetix.mobizen.gametalk.controller.post.adapter.YoutubeFragment;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.controller.post.view.PostcardVideoViewSSpeed;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTitleClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.OnCreateActivityEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class BasePostVideoContentsOldActivity extends BaseRecActivity implements IPostContentsBinder,IPostContentsBinder.OnActivityEvent {
	/**
	 * Gates addContentViews, loadYoutubeFragment, the hide and release methods and the movie
	 * queue; while it is false, most of them return at once and no overlays exist.
	 */
	protected boolean isGlobalYoutubeFragment = false;
	protected boolean isMainActivity = false;
	protected Handler mHandler = new Handler();
	/**
	 * These four mode flags decide back handling: if any is true and mBackPressListener is set,
	 * onKeyDown, onBackPressed and isPlayerMode send the back press to the listener.
	 */
	protected boolean mIsFullScreenMode = false;
	protected boolean mIsYoutubeMode = false;
	protected boolean mIsVideoMode = false;
	protected boolean mIsMovieQueueMode = false;
	/**
	 * When true, overlays get a fixed height of 260dp and are placed with syncPositionVideoView
	 * against an inner view, instead of by the card's sync Y translation.
	 */
	protected boolean isDetail = false;
	final int CENTER_POSY_DIP = 200;
	
    protected FrameLayout layout_youtube;  
    protected FrameLayout layout_movieque;
    protected LinearLayout layout_parent_header;
    /**
     * Id of the FrameLayout that addContentViews looks up and inflates every overlay into.
     */
    protected int layout_parent_id;
    protected RecyclerView selRecyclerView;
    protected View hangerYoutubeView;
    protected View hangerParent;
    
    /**
     * Set by setFullScreenVideo and cleared by restoreFullScreen; while it is true,
     * onRecyclerScrooll returns at once, so scrolling neither moves nor drops the full-screen
     * video.
     */
    protected boolean isFullScreen = false;
    boolean isAutoRun = false;
    
    
    /**
     * Card that the youtube overlay follows. hideYoutubeLayout nulls it, and onRecyclerScrooll
     * then hides a still-visible youtube layout.
     */
    BasePostCard mPostCardYoutube;
    protected YoutubeFragment fragmentYoutube;
    protected SlidingTabLayout parent_pager_strip;
    protected SlidingTabLayout selTabLayout;
    
    /**
     * Width and height of the video layout params, saved by setFullScreenVideo before it switches
     * to MATCH_PARENT and written back by restoreFullScreen; both are 0 until full screen has been
     * entered once.
     */
    protected int mVPagerRestoreWidth  = 0;
    protected int mVPagerRestoreHeight = 0;
    protected BasePostContentsActivity.OnBackPressListener mBackPressListener;
	/**
	 * Codes passed to mActivityListener.onActivity; onPause sends ONACTIVIYT_PAUSE.
	 */
	public static int ONACTIVIYT_PAUSE = 0;
	public static int ONACTIVIYT_TAB_CHANGED = 1;
	
    /**
     * One pooled overlay: a FrameLayout inflated into the parent frame plus the card and player
     * bound to it. A pack is free when its layout exists and no card is bound. A card with a null
     * player marks it reserved, and a card with a player means it is playing or parked as
     * buffered.
     */
    class VideoLayoutPack {
    	FrameLayout layout_video;
    	public PostcardVideoViewSSpeed player;
    	public BasePostCard postCard;
    	Context context;
    	
    	
    	public VideoLayoutPack(Context context) {
    		this.context = context;
    	}
    	
    	public void setLayoutPack(BasePostCard postCard, PostcardVideoViewSSpeed player) {
    		this.postCard = postCard;
    		this.player = player;
    	}
    	
    	public boolean isRunning() {
    		boolean ret = false;
    		// Requires all three references and a shown layout; a parked buffered pack is VISIBLE
    		// but translated off screen, so isShown may still be true for it.
    		if(layout_video != null && postCard != null && player != null && layout_video.isShown()) ret = true;
    		return ret;
    	}
    	
    	public ViewGroup getLayout() {
    		return layout_video;
    	}
    	
        public BasePostCard getPostCard() {
			return postCard;
		}   
    	
		public PostcardVideoViewSSpeed getPlayer() {
			return player;
		}

		/**
		 * Assumes layout_video is non-null. Only hides and unbinds; removing the player's page
		 * view from the layout is left to destroyVideoLayout, which does it before calling this.
		 */
		public void release() {
    		layout_video.setVisibility(View.INVISIBLE);
    		postCard = null;
    		player = null;
    	}
		
		public void addContentView(ViewGroup layout_main) {
    		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            // The layout is added with height 0, so getHeight below still returns 0 before a
            // layout pass and the translation works out to -(0 + 150) = -150 px.
            layout_video = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.layout_postcontent_video, layout_main, false);
            layout_main.addView(layout_video, fParams);
            ViewCompat.setTranslationY(layout_video, MathUtils.dipToPixels(context, 0));
            ViewCompat.setTranslationY(layout_video,  -(layout_video.getHeight() + 150)); 
            layout_video.setVisibility(View.INVISIBLE);
    		
    	}
		
		/**
		 * Makes this pack the buffered one while another takes over: it keeps both card and player
		 * bound, so getBufferedPack can find it again for the same event_idx. It pauses the player
		 * and shows the card's own content pager again.
		 */
		public void setPlayToButtered() {
			if(layout_video != null) {
				// park the layout above the screen while it stays buffered
				ViewCompat.setTranslationY(layout_video,  -(layout_video.getHeight() + 150));
				layout_video.setVisibility(View.VISIBLE);
				
				if(player != null) player.pause(false);
				if(postCard != null) {
					postCard.getContentsVPager().setVisibility(View.VISIBLE);
				}
			}
		}
    	
    	
    	/**
    	 * Free means inflated but with no card bound; a card reserved with a null player already
    	 * makes the pack unavailable.
    	 */
    	public boolean isAvailablePack() {
    		boolean ret = false;
        	if(layout_video != null && getPostCard() == null) ret = true;
        	return ret;
        }
    	
        /**
         * Matches by the post's event_idx, not by card identity, so a recycled card object for the
         * same post still matches; the argument and its post must be non-null whenever this pack
         * holds a card.
         */
        public boolean isBufferedPack(BasePostCard postCard) {
			boolean ret = false;
        	if(this.postCard != null && this.postCard.getPost().event_idx == postCard.getPost().event_idx) ret = true;
        	return ret;
		}
        
        /**
         * Drops the pack once its card leaves the view. Worked case at density 3 on a 1920 px
         * screen: 70dp is 210 px, so a content bottom of 200 drops it, and a top of 2200 gives
         * 2200 - 210 = 1990 > 1920 and drops it. A top of 1800 gives 1590 and keeps it. A shown
         * layout with no card is dropped too.
         */
        public void onRecyclerScrooll(RecyclerView recyclerView) {
			if(layout_video != null && postCard != null){
				boolean isOutPostsition = false;
				if(postCard.getContentBottom() < (int)MathUtils.dipToPixels(context, 70)) {
					isOutPostsition = true;
				}else if(postCard.getContentTop() + (DisplayUtils.dpToPx(context, -70)) > DisplayUtils.getScreenHeight(context)) {
					
					isOutPostsition = true;
				}
				
				if(isOutPostsition) {
					hideVideoLayout();
					destroyVideoLayout();
				}
			}else if(layout_video != null && layout_video.isShown() && postCard == null) {
				hideVideoLayout();
				destroyVideoLayout();
			}
		}
		
        /**
         * Hide must come first: destroyVideoLayout calls release, which nulls the player that
         * hideVideoLayout needs to release.
         */
        public void free() {
    		hideVideoLayout();
    		destroyVideoLayout();
    	}
		
		/**
		 * Releases playback, hands display back to the card's pager and clears its full mode, then
		 * parks the layout 100 px above its own height. layout_video must be non-null for the
		 * final translation.
		 */
		public void hideVideoLayout() {
	    	if(player != null) {
	    		player.releasePlayer();
	    	}
	    	if(layout_video != null) layout_video.setVisibility(View.INVISIBLE);
	        if(postCard != null && postCard.getContentsVPager() != null) {
	        	postCard.getContentsVPager().setVisibility(View.VISIBLE);
				postCard.setPostContentFullMode(false);	
	        }
	        ViewCompat.setTranslationY(layout_video, -(layout_video.getHeight()+100));
	    }
	    
	    /**
	     * Acts only when a player is bound. It removes the player's page view before release
	     * clears the references, so the layout is empty for the next player that runInCreate adds.
	     */
	    public void destroyVideoLayout() {
	    	if(player != null) {
	    		layout_video.removeView(player.getPageView());
	    		release();
	    	}
		}

		/**
		 * Swaps in the given card object only when it has the same event_idx as the bound one, so
		 * later position syncs read the newer card; any other card leaves the pack unchanged.
		 */
		public void bindPostCard(BasePostCard postCard) {
			if(this.postCard != null && postCard != null && postCard.getPost().event_idx == this.postCard.getPost().event_idx) {
				this.postCard = postCard;
			}
			
		}
    }
    
    /**
     * Pack currently in focus; hideVideoLayout, destroyVideoLayout, setFullScreenVideo and
     * restoreFullScreen all act on this one, not on the whole pool.
     */
    VideoLayoutPack videoLayoutPack;
	VideoAttachManager videoAttachManager;
	
    /**
     * Fixed pool of five packs. Every lookup scans pack 1 to pack 5 in order and returns the first
     * match, so when two packs match, the lower-numbered one wins.
     */
    class VideoAttachManager {
    	Context context;
		FrameLayout layout_main;
		VideoLayoutPack videoPlayerPack_1; 
		VideoLayoutPack videoPlayerPack_2;
		VideoLayoutPack videoPlayerPack_3;
		VideoLayoutPack videoPlayerPack_4;
		VideoLayoutPack videoPlayerPack_5;
	 
		public VideoAttachManager(Context context, FrameLayout layout_main) {
			this.context = context;
			this.layout_main = layout_main;
		}
		
	    public void hideVideoPack() {
	    	
	    }
	    
	    public void destroyVideoPack() {
	    	
	    }
	    
	    
		/**
		 * Does nothing when layout_main is null. Each pack is added after the previous one, so
		 * later packs sit above earlier ones in the parent's child order.
		 */
		public void addContentViews() {
			if(layout_main != null) {
				videoPlayerPack_1 = new VideoLayoutPack(context);
				videoPlayerPack_1.addContentView(layout_main);
				videoPlayerPack_2 = new VideoLayoutPack(context);
				videoPlayerPack_2.addContentView(layout_main);
				videoPlayerPack_3 = new VideoLayoutPack(context);
				videoPlayerPack_3.addContentView(layout_main);
				videoPlayerPack_4 = new VideoLayoutPack(context);
				videoPlayerPack_4.addContentView(layout_main);
				videoPlayerPack_5 = new VideoLayoutPack(context);
				videoPlayerPack_5.addContentView(layout_main);
			}	
		}
		
		/**
		 * Returns the pack whose bound card has the same event_idx as the argument, or null when
		 * the argument or its post is null or no pack matches.
		 */
		public VideoLayoutPack getVideoLayoutPack(BasePostCard postCard) {
			VideoLayoutPack ret = null;
			
			if(postCard != null && postCard.getPost() != null) {
				if(videoPlayerPack_1 != null && videoPlayerPack_1.getPostCard() != null && videoPlayerPack_1.getPostCard().getPost() != null && videoPlayerPack_1.getPostCard().getPost().event_idx == postCard.getPost().event_idx) {
					ret = videoPlayerPack_1;
				}else if(videoPlayerPack_2 != null && videoPlayerPack_2.getPostCard() != null && videoPlayerPack_2.getPostCard().getPost() != null &&videoPlayerPack_2.getPostCard().getPost().event_idx == postCard.getPost().event_idx) {
					ret = videoPlayerPack_2;
				}else if(videoPlayerPack_3 != null && videoPlayerPack_3.getPostCard() != null && videoPlayerPack_3.getPostCard().getPost() != null &&videoPlayerPack_3.getPostCard().getPost().event_idx == postCard.getPost().event_idx) {
					ret = videoPlayerPack_3;
				}else if(videoPlayerPack_4 != null &&videoPlayerPack_4.getPostCard() != null && videoPlayerPack_4.getPostCard().getPost() != null &&videoPlayerPack_4.getPostCard().getPost().event_idx == postCard.getPost().event_idx) {
					ret = videoPlayerPack_4;
				}else if(videoPlayerPack_5 != null && videoPlayerPack_5.getPostCard() != null && videoPlayerPack_5.getPostCard().getPost() != null &&videoPlayerPack_5.getPostCard().getPost().event_idx == postCard.getPost().event_idx) {
					ret = videoPlayerPack_5;
				}
			}	
			return ret;
		}
		
		/**
		 * Returns null once all five packs hold a card, playing, buffered or reserved; callers
		 * then create no video layout.
		 */
		public VideoLayoutPack getAvailablePack() {
			VideoLayoutPack ret = null;
			if(videoPlayerPack_1 != null && videoPlayerPack_1.isAvailablePack()) {
				ret = videoPlayerPack_1;
			}else if(videoPlayerPack_2 != null && videoPlayerPack_2.isAvailablePack()) {
				ret = videoPlayerPack_2;
			}else if(videoPlayerPack_3 != null && videoPlayerPack_3.isAvailablePack()) {
				ret = videoPlayerPack_3;
			}else if(videoPlayerPack_4 != null && videoPlayerPack_4.isAvailablePack()) {
				ret = videoPlayerPack_4;
			}else if(videoPlayerPack_5 != null && videoPlayerPack_5.isAvailablePack()) {
				ret = videoPlayerPack_5;
			}
			return ret;
		}
		
		/**
		 * Matches any pack bound to the card's event_idx, whether it has a player or was only
		 * reserved with a null one.
		 */
		public VideoLayoutPack getBufferedPack(BasePostCard postCard) {
			VideoLayoutPack ret = null;
			if(videoPlayerPack_1 != null && videoPlayerPack_1.isBufferedPack(postCard)) {
				ret = videoPlayerPack_1;
			}else if(videoPlayerPack_2 != null && videoPlayerPack_2.isBufferedPack(postCard)) {
				ret = videoPlayerPack_2;
			}else if(videoPlayerPack_3 != null && videoPlayerPack_3.isBufferedPack(postCard)) {
				ret = videoPlayerPack_3;
			}else if(videoPlayerPack_4 != null && videoPlayerPack_4.isBufferedPack(postCard)) {
				ret = videoPlayerPack_4;
			}else if(videoPlayerPack_5 != null && videoPlayerPack_5.isBufferedPack(postCard)) {
				ret = videoPlayerPack_5;
			}
			return ret;
		}
		

		/**
		 * Frees every pack but keeps them for reuse, unlike release below, after which all lookups
		 * return null.
		 */
		public void reset() {
			if(videoPlayerPack_1 != null) videoPlayerPack_1.free();
			if(videoPlayerPack_2 != null) videoPlayerPack_2.free();
			if(videoPlayerPack_3 != null) videoPlayerPack_3.free();
			if(videoPlayerPack_4 != null) videoPlayerPack_4.free();
			if(videoPlayerPack_5 != null) videoPlayerPack_5.free();
		}
		
		public void release() {
			if(videoPlayerPack_1 != null) videoPlayerPack_1.free();
			if(videoPlayerPack_2 != null) videoPlayerPack_2.free();
			if(videoPlayerPack_3 != null) videoPlayerPack_3.free();
			if(videoPlayerPack_4 != null) videoPlayerPack_4.free();
			if(videoPlayerPack_5 != null) videoPlayerPack_5.free();
			videoPlayerPack_1 = null;
			videoPlayerPack_2 = null;
			videoPlayerPack_3 = null;
			videoPlayerPack_4 = null;
			videoPlayerPack_5 = null;
		}


		/**
		 * Runs each pack's off-screen check, which can tear down the focused pack as well as
		 * buffered ones.
		 */
		public void freeVideoPack(RecyclerView recyclerView) {
			if(videoPlayerPack_1 != null) videoPlayerPack_1.onRecyclerScrooll(recyclerView);
			if(videoPlayerPack_2 != null) videoPlayerPack_2.onRecyclerScrooll(recyclerView);
			if(videoPlayerPack_3 != null) videoPlayerPack_3.onRecyclerScrooll(recyclerView);
			if(videoPlayerPack_4 != null) videoPlayerPack_4.onRecyclerScrooll(recyclerView);
			if(videoPlayerPack_5 != null) videoPlayerPack_5.onRecyclerScrooll(recyclerView);
		}


		/**
		 * Reserves a free pack by binding the card with a null player, which takes it out of
		 * getAvailablePack; returns null when none is free.
		 */
		public VideoLayoutPack setReserveBufferPack(BasePostCard postCard, int afterTime) {
			VideoLayoutPack videoLayoutPack = getAvailablePack();
			if(videoLayoutPack != null) videoLayoutPack.setLayoutPack(postCard, null);
			return videoLayoutPack;
			
		}
		
		public void bindPostCard(BasePostCard postCard) {
			if(videoPlayerPack_1 != null) videoPlayerPack_1.bindPostCard(postCard);
			if(videoPlayerPack_2 != null) videoPlayerPack_2.bindPostCard(postCard);
			if(videoPlayerPack_3 != null) videoPlayerPack_3.bindPostCard(postCard);
			if(videoPlayerPack_4 != null) videoPlayerPack_4.bindPostCard(postCard);
			if(videoPlayerPack_5 != null) videoPlayerPack_5.bindPostCard(postCard);
		}
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		if(mActivityListener != null) mActivityListener.onActivity(ONACTIVIYT_PAUSE);
		this.hideYoutubeLayout();
		this.hideVideoLayout();
		hideDestroyMovieQueueFragment();
		this.destroyVideoLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hideYoutubeLayout();
	}
	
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
	
	@Override
	protected void onDestroy() {
		if(videoAttachManager != null) {
			videoAttachManager.release();
		}
		super.onDestroy();
		releaseYoutubePlayer();
	}
	
	protected boolean isPlayerMode() {
		boolean ret = false;
		if(mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode)) ret = true;
		return ret;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode)) {
			mBackPressListener.onBackPress();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		if (mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode || mIsVideoMode || mIsMovieQueueMode)) {
			mBackPressListener.onBackPress();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Extra views that subclasses register to be raised again every time an overlay is positioned.
	 */
	private ArrayList<View> arrBringToFrontView = new ArrayList<View>();
	
	protected void clearBringToFrontView() {
		if(arrBringToFrontView != null ) arrBringToFrontView.clear();
	}
	
	protected void setBringToFrontView(View view) {
		if(arrBringToFrontView != null) arrBringToFrontView.add(view);
	}
	
	/**
	 * Raises the create button, the tab strip, the header and then the registered views, in that
	 * order; whatever is raised last ends on top within its parent.
	 */
	private void bringToFrontView() {
		if(postCreateBtn != null) postCreateBtn.bringToFront();
		if(parent_pager_strip != null) parent_pager_strip.bringToFront();
		if(layout_parent_header != null) layout_parent_header.bringToFront();
		if(arrBringToFrontView != null) {
			for(View view : arrBringToFrontView) {
				view.bringToFront();
			}
		}	
	}
	
	
	
	@Override
	public void runtimeCreateYoutubeLayout(View hangerView, final int layout_parent_id) {
		if(layout_youtube == null || mPostCardYoutube == null) return;
		int height = mPostCardYoutube.getContentHeight();
		if(isDetail) height = DisplayUtils.dpToPx(BasePostVideoContentsOldActivity.this, 260);
		
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		layout_youtube.setLayoutParams(fParams);
		this.bringToFrontView();
		
		if(!isDetail) {
			ViewCompat.setTranslationY(layout_youtube, mPostCardYoutube.getSyncYPosition());
		}else {
			mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
		}
	}
	
	/**
	 * View inside the card that detail-mode video layouts are positioned against; setVideoMode
	 * stores it.
	 */
	View viewContent;
	/**
	 * Makes an already buffered pack the current one and resumes it. The pack must have a player,
	 * since getPlayer is called without a check. In list mode the card's pager is hidden so only
	 * the overlay shows the content.
	 */
	public void attachVideoPack(final PostContent content, final BasePostCard postCard, final boolean isAutoRun, final boolean isBuffer, VideoLayoutPack videoLayoutPack) {
		this.videoLayoutPack = videoLayoutPack;
		final ViewGroup layout_video = videoLayoutPack.getLayout();
		videoLayoutPack.getPlayer().playAfterBuffered();
        
        
		this.bringToFrontView();
		if(!isDetail) {
			postCard.getContentsVPager().setVisibility(View.INVISIBLE);
			ViewCompat.setTranslationY(layout_video, postCard.getSyncYPosition());
		}else {
			postCard.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
		}
	}
	
	private void runtimeCreateVideoLayout(final PostContent content, final BasePostCard postCard, final boolean isAutoRun, final boolean isBuffer) {
		runtimeCreateVideoLayout(content, postCard, isAutoRun, isBuffer, null);
	}
	
    /**
     * Chooses the target pack. A non-buffer call takes a free pack and also makes it current; both
     * getAvailablePack calls return the same pack, since nothing is bound in between. A buffer
     * call uses the given pack or else a free one. With no pack, nothing is created.
     */
    private void runtimeCreateVideoLayout(final PostContent content, final BasePostCard postCard, final boolean isAutoRun, final boolean isBuffer, VideoLayoutPack bufferVideoPack) {
    	VideoLayoutPack videoPack = null;
    	if(!isBuffer) {
    		videoLayoutPack = videoAttachManager.getAvailablePack();
    		videoPack = videoAttachManager.getAvailablePack();
    	}else {
    		if(bufferVideoPack == null)  {
    			videoPack = videoAttachManager.getAvailablePack();
    		}else {
    			videoPack = bufferVideoPack;
    		}
    	}
		
    	if(videoPack != null) {
			final ViewGroup layout_video = videoPack.getLayout();
			layout_video.setVisibility(View.VISIBLE);
            // The last argument is 3 for autorun and buffered, 2 for autorun and not buffered, and
            // 0 whenever isAutoRun is false, whatever isBuffer is.
            final PostcardVideoViewSSpeed videoPlayer = new PostcardVideoViewSSpeed(content, LayoutInflater.from(BasePostVideoContentsOldActivity.this), 0, isAutoRun ? isBuffer ? 3 : 2 : 0);
            videoPlayer.setOnFullScreenListener(new PostcardVideoViewSSpeed.OnFullScreenListener() {
        		@Override
        		public void onClickFullScreen(boolean isFull, View view, final BasePostContentsActivity.OnBackPressListener backPressListener) {
        			setFullScreenVideo(isFull);
        			if(isFull) {
        				setOnBackPressListener(new BasePostContentsActivity.OnBackPressListener(){
        					@Override
        					public void onBackPress() {
        						restoreFullScreen(layout_video);
        						if(backPressListener != null) backPressListener.onBackPress();	
        					}
        				});	
        			}
        		}
        	});
            
            // Binding card and player here is what takes the pack out of getAvailablePack for
            // later calls.
            videoPack.setLayoutPack(postCard, videoPlayer);
            
            
            
            int height = postCard.getContentHeight();
    		if(isDetail) height = DisplayUtils.dpToPx(BasePostVideoContentsOldActivity.this, 260);
    		
            FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        	layout_video.setLayoutParams(fParams);
            
            // The player view wraps its content and is centred vertically inside the card-sized
            // layout.
            FrameLayout.LayoutParams fParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fParams1.gravity = Gravity.CENTER_VERTICAL;
            layout_video.addView(videoPlayer.getPageView(), fParams1);

    		if(isBuffer) {
    			// buffered players are kept off screen until they are attached
    			ViewCompat.setTranslationY(layout_video, -(layout_video.getHeight() + DisplayUtils.dpToPx(BasePostVideoContentsOldActivity.this, 500)));
    		}else {
    			// A visible player hides the card's pager in list mode so the overlay alone shows
    			// the content.
    			this.bringToFrontView();
    			if(!isDetail) {
    				postCard.getContentsVPager().setVisibility(View.INVISIBLE);
        			ViewCompat.setTranslationY(layout_video, postCard.getSyncYPosition());
        		}else {
        			postCard.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
        		}
    		}
    	}
	}
	
	public void updateYoutubeLayout(int height) {
		// A height of 0 means keep the current one. For example, with 0 and a layout already 540
		// px tall, the params stay as they are and the layout is repositioned. If the layout is
		// also 0 tall, it is made visible but not positioned.
		if(height == 0) height = layout_youtube.getHeight();
		if(layout_youtube.getHeight() != height) {
			FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			layout_youtube.setLayoutParams(fParams);	
		}
		
		layout_youtube.setVisibility(View.VISIBLE);
		
		if(height > 0) {
			if(!isDetail) {
				ViewCompat.setTranslationY(layout_youtube, mPostCardYoutube.getSyncYPosition());
			}else {
				mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
			}
		}
		
	}
	
	@Override
	public void loadYoutubeFragment() {
		loadYoutubeFragment(false);
	}
	
	
	
	/**
	 * Only in global mode: puts a new YoutubeFragment into the layout_youtube container. commit is
	 * asynchronous, so the fragment is not attached yet when this returns.
	 */
	public void loadYoutubeFragment(final boolean isAutoRun) {
		if(isGlobalYoutubeFragment) {
			fragmentYoutube = new YoutubeFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.layout_youtube, fragmentYoutube);
			ft.commit();
		}
	}
	
	/**
	 * Title and logo clicks both close every viewer and free the whole video pool.
	 */
	public void onEvent(MainTitleClickedEvent event) {
		disableContentViewers();
	}

	public void onEvent(MainLogoClickedEvent event) {
		disableContentViewers();
	}
	
    
    public void hideVideoLayout() {
    	// Needs global mode and a current pack. It forces portrait and clears video mode, but
    	// keeps videoLayoutPack, which destroyVideoLayout clears. The layout must be non-null for
    	// the final translation.
    	if(!isGlobalYoutubeFragment || videoLayoutPack == null) return;
    	
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mIsVideoMode = false;
    	
    	if(videoLayoutPack.getPlayer() != null) {
    		videoLayoutPack.getPlayer().releasePlayer();
    	}
    	if(videoLayoutPack.getLayout() !=  null) videoLayoutPack.getLayout().setVisibility(View.INVISIBLE);
        if(videoLayoutPack.getPostCard() != null && videoLayoutPack.getPostCard().getContentsVPager() != null) {
        	videoLayoutPack.getPostCard().getContentsVPager().setVisibility(View.VISIBLE);
        }
        ViewCompat.setTranslationY(videoLayoutPack.getLayout(), -(videoLayoutPack.getLayout().getHeight()+100));
    }
    
    public void destroyVideoLayout() {
    	// Clears videoLayoutPack even when no player is bound, so after this, hideVideoLayout and
    	// setFullScreenVideo have no current pack until setVideoMode picks one.
    	if(videoLayoutPack != null) {
    		videoAttachManager.getVideoLayoutPack(videoLayoutPack.getPostCard());
    		if(videoLayoutPack.getPlayer() != null) {
    			videoLayoutPack.getLayout().removeView(videoLayoutPack.getPlayer().getPageView());
    			videoLayoutPack.release();	
        	}
    		videoLayoutPack = null;	
    	}
	}
    
	@Override
	public void onRefresh() {
		this.hideYoutubeLayout();
		this.hideVideoLayout();
		this.destroyVideoLayout();
	}
	
	@Override
	public synchronized void hideYoutubeLayout() {
		if(!isGlobalYoutubeFragment || fragmentYoutube == null || layout_youtube == null || fragmentYoutube == null) return;
		
		mPostCardYoutube = null;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mIsYoutubeMode = false;
		fragmentYoutube.stop();
		ViewCompat.setTranslationY(layout_youtube, -(layout_youtube.getHeight() + 500));
		layout_youtube.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void releaseYoutubePlayer() {
		if(!isGlobalYoutubeFragment || layout_youtube == null || fragmentYoutube == null) return;
		fragmentYoutube.release();
	}

	protected BasePostContentsActivity.OnActivityListener mActivityListener;
	@Override
	public void setOnActivityListener(BasePostContentsActivity.OnActivityListener activityListener) {
		mActivityListener = activityListener;
	}
	
	@Override
	public void addPostContentView(Activity activity, View view, int layout_parents_id) {

	}
	

	@Override
	public void pauseVideoContents() {
		
	}

	
	@Override
	public void procPositionPostContents(int scrollY) {
		
	}


	@Override
	public void setMultiPagerPadding(View parentView, View view, boolean isShowTabs, int paddingHeight) {

	}


	@Override
	public void bindContent(Post post, BasePostCard postCard, int position) {

	}

	
	/**
	 * view must be the video FrameLayout that contains R.id.layout_back. It gives back the size
	 * saved by setFullScreenVideo, shows the status bar and action bar, and lets touches pass
	 * through again. It then installs a back listener that closes all players.
	 */
	@Override
	public void restoreFullScreen(View view) {
		FrameLayout layout_contents = (FrameLayout) view;
		FrameLayout layout = (FrameLayout)view.findViewById(R.id.layout_back);
		
		
		if(videoLayoutPack != null) {
			final ViewGroup layout_video = videoLayoutPack.getLayout();
			final BasePostCard postCard = videoLayoutPack.getPostCard();
			if(layout_video != null && postCard != null) {
				postCard.getContentsVPager().setVisibility(View.VISIBLE);
				postCard.setPostContentFullMode(false);	
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setActionBarShow(true);
				setFullScreenMode(false);
				
				view.getContext().getResources().getDisplayMetrics();
				FrameLayout.LayoutParams paramsLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				paramsLayout.width 	= mVPagerRestoreWidth;
				paramsLayout.height = mVPagerRestoreHeight;
				layout_contents.setLayoutParams(paramsLayout);
				// SYSTEM_UI_FLAG_VISIBLE is 0, which clears the full-screen flag set on entry.
				int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
				getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		    	
		    	bringToFrontView();
		    	isFullScreen = false;
			    
		        
		        layout_video.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
		        mBackPressListener = new BasePostContentsActivity.OnBackPressListener() {
					@Override
					public void onBackPress() {
						BasePostVideoContentsOldActivity.this.hideYoutubeLayout();
						BasePostVideoContentsOldActivity.this.hideVideoLayout();
						BasePostVideoContentsOldActivity.this.destroyVideoLayout();
					}
				};
			      
					
					if(postCard != null) {
						if(!isDetail) {
							// In list mode the layout goes back over the card with
							// syncPositionContentsView; detail mode syncs against viewContent.
							postCard.syncPositionContentsView(layout_video, null, false);
						}else {
							postCard.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
						}
					}	
			}

		}

	}
	
	@Override
	public void repositionPostContentsBinder() {
		
	}
	
	@Override
	public void setGlobalYoutubeFragment(boolean isGlobal) {	
		
	}
	
	@Override
	public void setPostContentsOnStateListener(IPostContentsBinder.OnActivityEvent postContentsOnStateListener) {
		
	}
	
	/**
	 * Unlike onRefresh, this also closes the movie queue and frees every pooled pack, buffered
	 * ones included.
	 */
	public void disableContentViewers() {
		this.hideYoutubeLayout();
		this.hideVideoLayout();
		this.destroyVideoLayout();
		this.hideDestroyMovieQueueFragment();
		if(videoAttachManager != null) videoAttachManager.reset();
	}
	
	/**
	 * Must run after the content view is set, so findViewById finds the parent. The youtube layout
	 * goes in first, then the five video packs, then the movie queue, which ends on top. Both
	 * single layouts start at height 0 and are sized later when shown.
	 */
	public void addContentViews() {
		if(isGlobalYoutubeFragment) {
			FrameLayout layout_main = (FrameLayout)findViewById(layout_parent_id);
	       	if(layout_main != null) {
	    		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
	            layout_youtube = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.layout_youtube, layout_main, false);
	            layout_main.addView(layout_youtube, fParams);
	            ViewCompat.setTranslationY(layout_youtube, MathUtils.dipToPixels(this, 0));
	            
	            videoAttachManager = new VideoAttachManager(this, layout_main);
	            videoAttachManager.addContentViews();
	            
	            layout_movieque = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.fragment_movie_queration, layout_main, false);
	            layout_main.addView(layout_movieque, fParams);
	            ViewCompat.setTranslationY(layout_movieque, MathUtils.dipToPixels(this, 0));

	            // postCreateBtn is first raised by bringToFrontView only after this lookup.
	            postCreateBtn = (ImageButton)findViewById(R.id.btn_post_create);
	       	}
		}	
	}
	
	@Override
	public void setActionBarShow(boolean isActionBar) {
		if(isActionBar) {
			getSupportActionBar().show();
		}else {
			getSupportActionBar().hide();
		}
	}
	
	@Override
	public void setFullScreenMode(boolean isFullScreenMode) {
		this.mIsFullScreenMode	= isFullScreenMode;	
	}
	
	@Override
	public void setOnBackPressListener(BasePostContentsActivity.OnBackPressListener backPressListener) {
		this.mBackPressListener = backPressListener;		
	}
	
	@Override
	public void setEnableCustomFontWrap(boolean isShow) {
		setEnableCustomFont(isShow);	
	}
	
	
	@Override
    public void setVideoMode(final boolean isVideoShown, final BasePostCard postCard, final BasePostCard bufferPostCard, final PostContent content, final String v_id, final boolean isAutoRun) {
    	setVideoMode(isVideoShown, postCard, bufferPostCard, content, v_id, isAutoRun, null);
    }
    
	/**
	 * Switches to the card unless its pack is already shown for the same event_idx. The old pack
	 * is parked as buffered, and a buffered pack for the new card is reused if one exists. If the
	 * card is already showing, bufferPostCard gets a hidden pack instead. Example: with A playing,
	 * calling with A and B buffers B; a later call with B parks A and attaches B's pack.
	 */
	synchronized public void setVideoMode(final boolean isVideoShown, final BasePostCard postCard, final BasePostCard bufferPostCard, final PostContent content, final String v_id, final boolean isAutoRun, View viewContent) { 
		mIsVideoMode = isVideoShown;
		this.isAutoRun = isAutoRun;
		if(postCard != null) {
			VideoLayoutPack bufferVideoPack = null;
			// Short-circuit order keeps this null-safe: a null pack or a hidden layout selects the
			// switch branch before getPostCard is read.
			if((videoLayoutPack == null || !videoLayoutPack.getLayout().isShown()) || (videoLayoutPack.getPostCard() == null || videoLayoutPack.getPostCard().getPost().event_idx != postCard.getPost().event_idx)) {
				this.viewContent = viewContent;
				if(videoLayoutPack != null) {
					videoLayoutPack.setPlayToButtered();
				}
				bufferVideoPack = videoAttachManager.getBufferedPack(postCard);
				if(bufferVideoPack != null) {
					attachVideoPack(content, postCard, isAutoRun, false, bufferVideoPack);
				}else {
					runtimeCreateVideoLayout(content, postCard, isAutoRun, false);
				}

				this.mBackPressListener = new BasePostContentsActivity.OnBackPressListener() {
					@Override
					public void onBackPress() {
						BasePostVideoContentsOldActivity.this.hideYoutubeLayout();
						BasePostVideoContentsOldActivity.this.hideVideoLayout();
						BasePostVideoContentsOldActivity.this.destroyVideoLayout();
					}
				};
			}else if(bufferPostCard != null){
				bufferVideoPack = videoAttachManager.getBufferedPack(bufferPostCard);
				if(bufferVideoPack == null) {
					// Prebuffers the first step of the next card, so its step_data must be
					// non-empty; nothing happens if that card already holds a pack.
					runtimeCreateVideoLayout(bufferPostCard.getPost().step_data.get(0), bufferPostCard, isAutoRun, true);
				}
			}
		}
    }
	
 	public void setYoutubeMode(final boolean isYoutubeShown, final BasePostCard postCard, final String v_id) {
		setYoutubeMode(isYoutubeShown, postCard, v_id, false);
	}
	
	@Override
	public void setYoutubeMode(final boolean isYoutubeShown, final BasePostCard postCard, final String v_id, final boolean isAutoRun) {
		setYoutubeMode(isYoutubeShown, postCard, v_id, isAutoRun, null);
	}
	
	View viewYoutube;
	/**
	 * Returns early, after updating the flags, when the layout is shown and the fragment already
	 * plays v_id; layout_youtube must exist. When a fragment exists, the layout is only resized.
	 * The first 50 ms delay syncs the position and loads any missing fragment, and the second 50
	 * ms delay starts playback after that commit.
	 */
	synchronized public void setYoutubeMode(final boolean isYoutubeShown, final BasePostCard postCard, final String v_id, final boolean isAutoRun, View viewYoutube) {
		mIsYoutubeMode = isYoutubeShown;
		this.isAutoRun = isAutoRun;
		if(layout_youtube.isShown() && fragmentYoutube != null && fragmentYoutube.getVideoId().equals(v_id)) return;
		this.viewYoutube = viewYoutube;
		if(isGlobalYoutubeFragment) {
			mPostCardYoutube = postCard;
			if(postCard != null) {
				if(fragmentYoutube == null) {
					runtimeCreateYoutubeLayout(hangerYoutubeView, layout_parent_id);
					mBackPressListener = new BasePostContentsActivity.OnBackPressListener() {
						@Override
						public void onBackPress() {
							BasePostVideoContentsOldActivity.this.hideYoutubeLayout();
							BasePostVideoContentsOldActivity.this.hideVideoLayout();
							BasePostVideoContentsOldActivity.this.destroyVideoLayout();	
						}
					};
				}else {
					updateYoutubeLayout(isDetail ? DisplayUtils.dpToPx(BasePostVideoContentsOldActivity.this, 260) : mPostCardYoutube.getContentHeight());	
				}
				layout_youtube.bringToFront();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!isDetail) {
							postCard.syncPositionContentsView(layout_youtube, null, false);	
						}
						if(fragmentYoutube == null) loadYoutubeFragment(isAutoRun);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								fragmentYoutube.start(v_id, isAutoRun);
							}
						}, 50);
					}
				}, 50);
				
				if(layout_youtube != null) {
					layout_youtube.setVisibility(View.VISIBLE);
				}
			}
		}	
	}
	
	@Override
	public void onRecyclerScrooll(RecyclerView recyclerView, int newState) {
		if(isFullScreen) return;
		
		if(!isDetail) {
			videoAttachManager.freeVideoPack(recyclerView);
		}
		
		ViewGroup layout_video = null;
		BasePostCard postCard = null;
		if(videoLayoutPack != null) {
			postCard = videoLayoutPack.getPostCard();
			layout_video = videoLayoutPack.getLayout();
		}
		
		if(layout_video != null && layout_video.isShown() && postCard != null) {
			boolean isOutPostsition = false;
			
			if(!isDetail) {
				postCard.syncPositionContentsView(layout_video, null, false);
			}else {
				postCard.syncPositionVideoView(layout_video, viewContent, selRecyclerView);
				// Example at density 2 on a 1600 px screen: 100dp is 200 and 240dp is 480. A top
				// of -250 drops the video, and 1200 gives 1680 > 1600 and drops it. A top of 500
				// keeps it.
				int topOffset = postCard.getTop() + postCard.getBody().getTop() + viewContent.getTop();
				if(topOffset < -DisplayUtils.dpToPx(this, 100)) {
					isOutPostsition = true;
				}else if(topOffset + DisplayUtils.dpToPx(this, 240) > DisplayUtils.getScreenHeight(this)) {
					isOutPostsition = true;
				}
			}
			
			
			if(isOutPostsition) {
				hideVideoLayout();
				destroyVideoLayout();
			}
		}
		
		// A youtube layout left visible with no card is hidden here without stopping the fragment.
		if(layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube == null) {
			layout_youtube.setVisibility(View.INVISIBLE);
		}
		
		if(layout_youtube != null && layout_youtube.isShown() && mPostCardYoutube != null) {
			boolean isOutPostsition = false;
			
			if(!isDetail) {
				mPostCardYoutube.syncPositionContentsView(layout_youtube, null, false);
				// List-mode youtube bounds: hidden once the content bottom is above 0 or its top
				// minus 10dp is below the screen height.
				if(mPostCardYoutube.getContentBottom() < (int)MathUtils.dipToPixels(BasePostVideoContentsOldActivity.this, 0)) {
					isOutPostsition = true;
				}else if(mPostCardYoutube.getContentTop() + DisplayUtils.dpToPx(BasePostVideoContentsOldActivity.this, -10) > DisplayUtils.getScreenHeight(BasePostVideoContentsOldActivity.this)) {
					isOutPostsition = true;
				}	
			}else {
				mPostCardYoutube.syncPositionVideoView(layout_youtube, viewYoutube, selRecyclerView);
				int topOffset = mPostCardYoutube.getTop() + mPostCardYoutube.getBody().getTop() + viewYoutube.getTop();
				if(topOffset < -DisplayUtils.dpToPx(this, 100)) {
					isOutPostsition = true;
				}else if(topOffset + DisplayUtils.dpToPx(this, 240) > DisplayUtils.getScreenHeight(this)) {
					isOutPostsition = true;
				}
			}

			if(isOutPostsition) {
				hideYoutubeLayout();
			}
		}
	}
	
	@Override
	public void onRecyclerScroollYoutube(RecyclerView recyclerView, BasePostCard postCard) {
		// Lets the card sync the youtube layout only while that layout is not shown.
		if(layout_youtube != null && !layout_youtube.isShown()) postCard.syncYoutubeView(layout_youtube);
	}

	ImageButton postCreateBtn;
	
	/**
	 * A tap on a player that is locked for autorun and not yet READY only clears the lock; any
	 * other tap goes to the player. A shown youtube fragment is unlocked for touch as well.
	 */
	public void onEvent(PostCardBasic.PostContentAction action) {
		if(videoLayoutPack != null) {
			ViewGroup layout_video = videoLayoutPack.getLayout();
			final PostcardVideoViewSSpeed videoPlayer = videoLayoutPack.getPlayer();
			if(layout_video != null && layout_video.isShown() && videoPlayer != null) {
				if(videoPlayer.getAutoRunLocker() && videoPlayer.getState() != PostcardVideoViewSSpeed.STATE_READY) {
					videoPlayer.setAutoRunLocker(false);	
				}else {
					videoPlayer.onClickScreen();
				}
			}
		}
		if(layout_youtube != null && layout_youtube.isShown()&& fragmentYoutube != null) {
			fragmentYoutube.setTouchLock(false);
		}
	}
    
    
    /**
     * Needs a non-null videoLayoutPack. Entering returns early without a player or card. It then
     * takes the layout to full size, hides the youtube overlay, fades in a black backdrop, hides
     * the status bar and action bar, and lets the orientation follow the sensor.
     */
    private void setFullScreenVideo(final boolean isFullScreen) {
    	this.isFullScreen = isFullScreen;
		final ViewGroup layout_video = videoLayoutPack.getLayout();
		if(layout_video != null) {
			if(isFullScreen) { 
				final PostcardVideoViewSSpeed videoPlayer = videoLayoutPack.getPlayer();
				final BasePostCard postCard = videoLayoutPack.getPostCard();
				if(videoPlayer == null || postCard == null) return;
				
				if(postCard.getContentsVPager() != null) {
					postCard.getContentsVPager().setVisibility(View.INVISIBLE);
					postCard.setPostContentFullMode(true);	
				}
				if(postCard.getContentsVPager() != null) {
					postCard.getContentsVPager().setVisibility(View.INVISIBLE);
				}
				
				hideYoutubeLayout();
		    	Animation fade_in = AnimationUtils.loadAnimation(BasePostVideoContentsOldActivity.this, R.anim.fade_in_fullvideo);
		        final FrameLayout layout_back = (FrameLayout) layout_video.findViewById(R.id.layout_back);
		        layout_back.startAnimation(fade_in);
		        layout_back.setBackgroundColor(Color.BLACK);
		        fade_in.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						
					}
				});

				// The size is saved before the params are changed, so restoreFullScreen can put
				// the card-sized height back.
				FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) layout_video.getLayoutParams();
				mVPagerRestoreWidth  = paramsLayout.width;
				mVPagerRestoreHeight = paramsLayout.height;
				paramsLayout.width 	 = ViewGroup.LayoutParams.MATCH_PARENT;
				paramsLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
		        paramsLayout.gravity = Gravity.CENTER_VERTICAL;
				layout_video.setLayoutParams(paramsLayout);
		    	layout_video.bringToFront();
		    	layout_back.bringToFront();
		    	
		    	// In list mode the layout was offset to the card's position, so it is moved back
		    	// to the parent's top to fill the screen.
		    	ViewCompat.setTranslationY(layout_video, 0);

		    	int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		    	getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		    	
		    	layout_video.bringToFront();
		    	layout_back.bringToFront();
		    	videoPlayer.getPageView().bringToFront();

		        // Returning true consumes touches that reach the layout itself, so they stop there
		        // instead of reaching views below it.
		        layout_video.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		        
		        // hide the status bar again whenever it comes back while in full screen
		        layout_video.setOnSystemUiVisibilityChangeListener
		        (new View.OnSystemUiVisibilityChangeListener() {
		            @Override
		            public void onSystemUiVisibilityChange(int visibility) {
		                // While still in full screen, a status bar that comes back, where
		                // visibility equals SYSTEM_UI_FLAG_VISIBLE (0), is hidden again.
		                if (BasePostVideoContentsOldActivity.this.isFullScreen && visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
		                    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		                }
		            }
		        });

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		        setActionBarShow(false);
		        setFullScreenMode(true);	
				setOnBackPressListener(new BasePostContentsActivity.OnBackPressListener(){
					@Override
					public void onBackPress() {
						restoreFullScreen(layout_video);
					}
				});	
				
				
			}else {
				restoreFullScreen(layout_video);
			}
		}
	}
    
    


    @Override
    public void setOnMovieQueueration(PostContent content) {
    	loadMovieQueueFragment();
	}
    
    private MovieQueueFragment movieQueueFragment;
	/**
	 * Closes youtube and video playback first, then shows the queue layout over the whole parent,
	 * hides the action bar and sets queue mode after the fragment commit.
	 */
	private void makeMovieQueueFragment() {
		this.hideYoutubeLayout();
		this.hideVideoLayout();
		this.destroyVideoLayout();
		movieQueueFragment = new MovieQueueFragment();
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
	 * Drops the fragment reference without a fragment transaction and clears queue mode, so the
	 * next load builds a new fragment.
	 */
	private void hideDestroyMovieQueueFragment() {
		if(layout_movieque == null || !isGlobalYoutubeFragment) return;
		mIsMovieQueueMode = false;
		layout_movieque.setVisibility(View.INVISIBLE);
		setActionBarShow(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(movieQueueFragment != null) {
			movieQueueFragment = null;
		}
		

	}

	public void loadMovieQueueFragment() {
		if(!isGlobalYoutubeFragment) return;

		// Builds the fragment only when none exists and queue mode is off; every call then points
		// the back press at closing the queue.
		if(movieQueueFragment == null && !mIsMovieQueueMode) {
			makeMovieQueueFragment();
		}

		movieQueueFragment.setOnContentClickListener(new MovieQueueFragment.OnContentClickListener() {
			@Override
			public void onClick(View v, PostContent postContent, int CONTENT_PADDING,int idx) {

			}
		});
		this.setOnBackPressListener(new BasePostContentsActivity.OnBackPressListener() {
			@Override
			public void onBackPress() {
				if(mIsMovieQueueMode) hideDestroyMovieQueueFragment();
			}

		});


	}

	@Override
	public void bindPostCard(BasePostCard postCard) {
		if(videoAttachManager != null) videoAttachManager.bindPostCard(postCard);
	}
	
}
