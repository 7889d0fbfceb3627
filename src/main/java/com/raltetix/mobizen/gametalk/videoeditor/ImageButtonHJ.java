/*
 * An image button that, while disabled, still reports each touch event to an optional listener
 * before the normal button handling runs.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ImageButtonHJ extends ImageButton {
	
	public interface OnDisableTouchListener{
		public void onTouchEvent(MotionEvent event);
	}
	private OnDisableTouchListener disableTouchListener = null;

	public ImageButtonHJ(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageButtonHJ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageButtonHJ(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener fires only when the button is disabled. When the button is enabled, or no
		// listener is set, touches go straight to the default handling, whose result is returned
		// in every case.
		if(disableTouchListener != null && !isEnabled()){
			disableTouchListener.onTouchEvent(event); 
		}
		return super.onTouchEvent(event);
	}
	
	public void setDisableTouchListener(OnDisableTouchListener l){
		disableTouchListener = l;
	}

}
