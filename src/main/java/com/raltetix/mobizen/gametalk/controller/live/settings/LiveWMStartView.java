/*
 * Keeps one floating image button in a system overlay window, anchored at the bottom-right corner;
 * touching it opens LiveSettingMain. getInstance keeps the first Context it receives, and that
 * context supplies both the window manager and the activity launch. addView and removeView pair
 * up: removeView clears the view fields so the next addView inflates a new overlay.
 */
package com.raltetix.mobizen.gametalk.controller.live.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raltetix.gameduck.R;

public class LiveWMStartView {
	private Context mContext;
	private WindowManager mWManager;
	private View mView;
	private LiveRoundImageView mRImageView;
	
	private static LiveWMStartView mThis;
	/**
	 * A later call with a different context still returns the instance built from the first one.
	 */
	public static synchronized LiveWMStartView getInstance(Context context){
		if(mThis == null){
			mThis = new LiveWMStartView(context);
		}
		return mThis;
	}
	
	public LiveWMStartView(Context context){
		mContext = context;
		mWManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	public void start(){
		
	}
	
	public void stop(){		
	}	
	
	public void addView(){
		// A view that exists but is no longer shown is replaced by a new inflation rather than
		// added again.
		if(mView == null || !mView.isShown()){
			LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflator.inflate(R.layout.roundimage, null);
			
			mRImageView  = (LiveRoundImageView)mView.findViewById(R.id.imageView);
			mRImageView.setOnTouchListener(touchListener);
								
			WindowManager.LayoutParams viewparam = new WindowManager.LayoutParams();
			viewparam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewparam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewparam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			viewparam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// The view is not focusable, so key input stays with the window beneath it.
			viewparam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			viewparam.format = PixelFormat.TRANSLUCENT;			
			mWManager.addView(mView, viewparam);			
		}	
	}
	
	public void removeView(){
		try{
			if(mView!=null&& mView.isShown()){
				mWManager.removeView(mView);
				// Fields are cleared only after a successful removal; if removeView throws, the
				// exception is printed and they keep their old values.
				mView = null;
				mRImageView = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The settings screen opens on touch-down; returning false leaves the event
			// unconsumed.
			if(event.getAction()==MotionEvent.ACTION_DOWN ){
				Intent intent = new Intent(mContext, LiveSettingMain.class);				
				mContext.startActivity(intent);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				// Nothing..
			}else if(event.getAction()==MotionEvent.ACTION_MOVE){
				// Nothing..
			}
			return false;
		}
	};	
}
