package com.raltetix.media.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Surface;

import com.raltetix.android.media.detector.display.CoordinateDisplay;
import com.raltetix.android.media.detector.display.DisplayResolution;

public class ScreenUtils {

	/**
	 * The real size of the default display, system bars included. The ashmem capture reads the
	 * frame buffer, which keeps the display's natural orientation, so with isAshm a rotation of 90
	 * or 270 swaps the sides back.
	 */
	public static Point resolution(Context context, boolean isAshm) {
		DisplayResolution realSize = new CoordinateDisplay(context).getDisplayRealSize();
		Point point = new Point(realSize.getWidth(), realSize.getHeight());
		if (isAshm && (realSize.getRotation() == Surface.ROTATION_90 || realSize.getRotation() == Surface.ROTATION_270)) {
			point.set(realSize.getHeight(), realSize.getWidth());
		}
		return point;
	}
}
