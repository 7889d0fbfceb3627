/*
 * Clips the image to the largest circle that fits inside the view. The circle path is rebuilt on
 * each size change, and each draw is wrapped in that clip.
 */
package com.raltetix.mobizen.gametalk.controller.live.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a circle: the floating "go live" button.
 */
public class LiveRoundImageView extends ImageView {
	private final Path clipPath = new Path();

	public LiveRoundImageView(Context context) {
		super(context);
	}

	public LiveRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reset clears the old circle so that a resize never leaves two shapes in the path. The
		// radius is half the shorter side, so 120x80 gives a radius-40 circle centred at (60,40).
		clipPath.reset();
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
