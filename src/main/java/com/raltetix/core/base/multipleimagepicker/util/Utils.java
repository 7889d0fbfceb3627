package com.raltetix.core.base.multipleimagepicker.util;

import android.content.Context;

/**
 * Small helpers of the image picker.
 */
public class Utils {

	/** Density-independent pixels to pixels on this screen, rounded. */
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
