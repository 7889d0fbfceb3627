/*
 * Builds window layout params from a WaterMarkDrawable's gravity and margins, then posts to the
 * main looper. There it either adds the view or, if the view is already in the window manager,
 * updates its layout. release posts the removal the same way. isAdded is read and written only
 * inside posted runnables, so calls run in order, and a second init moves the window instead of
 * adding it twice.
 */
package com.raltetix.android.media.draw;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * An overlay window above every app that shows the watermark while the screen is recorded. The
 * window is added and removed on the main thread, whichever thread calls.
 */
public class WindowView extends ImageView {

	private WindowManager windowManager = null;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Touched only on the main thread; true while the view is attached to the window manager.
	 */
	private boolean isAdded = false;

	public WindowView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void init(Context context, final WaterMarkDrawable waterMarkDrawable) {
		// TYPE_APPLICATION_OVERLAY is required from Android O on, and older releases use
		// TYPE_PHONE. The not-focusable and not-touchable flags let input pass through to the app
		// underneath.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		params.gravity = waterMarkDrawable.getGravity();
		// With a gravity set, x and y are offsets from the anchored edges, so the margins push the
		// image inward from its corner.
		params.x = waterMarkDrawable.getMarginX();
		params.y = waterMarkDrawable.getMarginY();

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				setImageDrawable(waterMarkDrawable);
				if (isAdded) {
					windowManager.updateViewLayout(WindowView.this, params);
				} else {
					windowManager.addView(WindowView.this, params);
					isAdded = true;
				}
			}
		});
	}

	public void release() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Makes a release before init has run, or a repeated release, do nothing;
				// removeView on a view that is not attached would throw.
				if (isAdded) {
					windowManager.removeView(WindowView.this);
					isAdded = false;
				}
			}
		});
	}
}
