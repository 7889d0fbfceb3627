/*
 * Keeps the last known rotation of the default display and, on each display change event, reports
 * the old and new values to one listener when they differ. onDestroy() ends the updates.
 */
package com.raltetix.srn30.screen.rotation;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

/**
 * Watches the rotation of the default display and reports each change to the listener.
 */
public class OrientationManager implements DisplayManager.DisplayListener {

	public interface OnOrientationListener {
		void onChanged(int oldOrientation, int newOrientation);
	}

	private DisplayManager displayManager = null;
	private OnOrientationListener orientationListener = null;
	private int rotation = 0;

	public OrientationManager(Context context) {
		displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		rotation = getHWRotation();
		// Events arrive on the main looper, so onChanged() always runs on the main thread.
		displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
	}

	/**
	 * The current rotation of the default display, as Surface.ROTATION_*.
	 */
	public int getHWRotation() {
		return displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRotation();
	}

	public void setOrientationEventListener(OnOrientationListener listener) {
		orientationListener = listener;
	}

	/**
	 * After this no events arrive, so a listener set later is never called back.
	 */
	public void onDestroy() {
		displayManager.unregisterDisplayListener(this);
		orientationListener = null;
	}

	@Override
	public void onDisplayChanged(int displayId) {
		if (displayId != Display.DEFAULT_DISPLAY) {
			return;
		}
		int newRotation = getHWRotation();
		// Other changes to the display, such as its size, fire this too; only a real rotation
		// change calls the listener, for example going from 0 to 1 calls onChanged(0, 1).
		if (newRotation != rotation) {
			int oldRotation = rotation;
			rotation = newRotation;
			if (orientationListener != null) {
				orientationListener.onChanged(oldRotation, newRotation);
			}
		}
	}

	@Override
	public void onDisplayAdded(int displayId) {
	}

	@Override
	public void onDisplayRemoved(int displayId) {
	}
}
