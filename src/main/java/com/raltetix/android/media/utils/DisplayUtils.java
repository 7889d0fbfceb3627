package com.raltetix.android.media.utils;

import android.content.Context;
import android.graphics.Point;

import com.raltetix.media.utils.ScreenUtils;

public class DisplayUtils {

	/**
	 * The screen's real size, brought down to maxResolution on the side that the rotation fixes
	 * and aligned to 16, as the recorder's own option does.
	 */
	public static Point detectVirtualDisplaySize(Context context, int maxResolution) {
		Point size = ScreenUtils.resolution(context, false);
		com.raltetix.media.utils.DisplayUtils.validDisplaySize(context, size, maxResolution, false);
		return size;
	}
}
