package com.raltetix.mobizen.gametalk.controller.frameextraction;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal drag over the video into a seek: a drag across the whole view moves by the
 * whole duration, to the right forward, to the left back.
 */
public class VideoControlTouchListener implements View.OnTouchListener {

	public interface OnVideoControlListener {
		void videoControl(int step);
	}

	private final OnVideoControlListener listener;
	private final int duration;
	private float lastX;

	public VideoControlTouchListener(OnVideoControlListener listener, int duration) {
		this.listener = listener;
		this.duration = duration;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				int width = v.getWidth();
				if (width > 0) {
					int step = (int) ((event.getX() - lastX) * duration / width);
					if (step != 0) {
						lastX = event.getX();
						listener.videoControl(step);
					}
				}
				return true;
		}
		return false;
	}
}
