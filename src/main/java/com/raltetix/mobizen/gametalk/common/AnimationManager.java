/*
 * Plays one of three like animations, each a frame-by-frame drawable, in a transparent popup
 * centered over a given view's window that takes no touches or focus. The popup and its three
 * image views are static, built once by init from the application context and shared by all
 * callers. Each show method stops and dismisses whatever is playing, swaps in its own view,
 * restarts its drawable and starts a polling loop that dismisses the popup once the last frame is
 * current. clear drops the references so the next show rebuilds them.
 */
package com.raltetix.mobizen.gametalk.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.raltetix.gameduck.R;

public class AnimationManager {
	private static PopupWindow animationPopup = null;	

	private static ImageView likeFirstAniView = null;
	private static ImageView likeAddAniView   = null;
	private static ImageView likeCancelAniView= null;

	/**
	 * Returns false only for a null context; when the popup already exists it changes nothing and
	 * returns true.
	 */
	public static boolean init(Context context) {

		if ( context == null){
			return false;
            }
		
		if(animationPopup == null) {
			likeFirstAniView = new ImageView(context);
			likeFirstAniView.setImageResource(R.drawable.ani_like_first);
			
			likeAddAniView = new ImageView(context);
			likeAddAniView.setImageResource(R.drawable.ani_like_add);

			likeCancelAniView = new ImageView(context);
			likeCancelAniView.setImageResource(R.drawable.ani_like_cancel);
			
			animationPopup = new PopupWindow(context);
			animationPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			animationPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			animationPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			animationPopup.setTouchable(false);
			animationPopup.setFocusable(false);
			animationPopup.setContentView(likeAddAniView);
		}
			 
		return true;
	}

	/**
	 * Rechecks every 300 ms on a Handler bound to the calling thread's looper until the current
	 * frame is the last one. The stop can therefore come up to 300 ms after that frame appears: a
	 * last frame reached at 700 ms is caught at the 900 ms check.
	 */
	private static void checkIfAnimationDone(final AnimationDrawable anim){
		final AnimationDrawable animation = anim;
		final int timeBetweenChecks = 300;
		final Handler h = new Handler();
		h.postDelayed(new Runnable(){
		  public void run(){
		    if (animation.getCurrent() != animation.getFrame(animation.getNumberOfFrames() - 1)){
		        checkIfAnimationDone(animation);
		    } else{
		        animation.stop();
		        
        		try {
	        		if ( animationPopup != null && animationPopup.isShowing()){
	        			animationPopup.dismiss();
	        		}
                } catch (IllegalArgumentException e) {
                    // Dismissing throws this when the popup's window is no longer attached;
                    // dropping all references makes the next show call rebuild them through init.
                    AnimationManager.clear();
                }
		    }
		  }
		}, timeBetweenChecks);
	}

	public static void showLikeFirstAni(View view){
		if ( animationPopup == null ){
			if (false == init(view.getContext().getApplicationContext())){
				return ;
            }
		}

		// The content is always one of the three like views, and the code casts each of their
		// drawables to AnimationDrawable.
		if( animationPopup.isShowing() ) {
			ImageView mImageView = (ImageView) animationPopup.getContentView();
			AnimationDrawable mAnimation = (AnimationDrawable)mImageView.getDrawable();
			mAnimation.stop();

            try {
                animationPopup.dismiss();
            } catch (IllegalArgumentException e) {
                // If dismissing fails, the state is reset and nothing is shown this time.
                AnimationManager.clear();
                return;
            }
		}

		animationPopup.setContentView(likeFirstAniView);
		animationPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		AnimationDrawable animation =(AnimationDrawable) likeFirstAniView.getDrawable();
		// Passing true for restart sends the drawable back to its first frame, so a repeat tap
		// replays the animation from the start.
		animation.setVisible(true, true);
		animation.start();
		checkIfAnimationDone(animation);	
	}

	/**
	 * Same sequence as showLikeFirstAni, using the add view.
	 */
	public static void showLikeAddAni(View view){
		if ( animationPopup == null ){
			if (false == init(view.getContext().getApplicationContext())){
				return ;
            }
		}

		if( animationPopup.isShowing() ) {
			ImageView mImageView = (ImageView) animationPopup.getContentView();
			AnimationDrawable mAnimation = (AnimationDrawable)mImageView.getDrawable();
			mAnimation.stop();

			
            try {
                animationPopup.dismiss();
            } catch (IllegalArgumentException e) {
                AnimationManager.clear();
                return ;
            }
		}

		animationPopup.setContentView(likeAddAniView);
		animationPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		AnimationDrawable animation =(AnimationDrawable) likeAddAniView.getDrawable();
		animation.setVisible(true, true);
		animation.start();
		checkIfAnimationDone(animation);	
	}

	/**
	 * Same sequence as showLikeFirstAni, using the cancel view.
	 */
	public static void showLikeCancelAni(View view){
		if ( animationPopup == null ){
			if (false == init(view.getContext().getApplicationContext())){
				return ;
            }
		}

		if( animationPopup.isShowing() ) {
			ImageView mImageView = (ImageView) animationPopup.getContentView();
			AnimationDrawable mAnimation = (AnimationDrawable)mImageView.getDrawable();
			mAnimation.stop();

            try {
                animationPopup.dismiss();
            } catch (IllegalArgumentException e) {
                AnimationManager.clear();
                return ;
            }
		}

		animationPopup.setContentView(likeCancelAniView);
		animationPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		AnimationDrawable animation =(AnimationDrawable) likeCancelAniView.getDrawable();
		animation.setVisible(true, true);
		animation.start();
		checkIfAnimationDone(animation);	
	}
	
	
	/**
	 * Only drops the static references; a popup still on screen is not dismissed here.
	 */
	public static void clear() {		
		animationPopup 	   = null;	

		likeFirstAniView  = null;
		likeAddAniView    = null;
		likeCancelAniView = null;
	}
}
