/*
 * Static helpers that clamp floats and convert dp to pixels using the screen's metrics.
 */
package com.raltetix.mobizen.gametalk.util;

import android.content.Context;
import android.util.TypedValue;

public class MathUtils {

    /**
     * value limited to [min, max].
     */
    public static float clamp(float value, float min, float max) {
        // When min exceeds max, min wins: clamp(5, 3, 1) gives 3.
        return Math.max(min, Math.min(value, max));
    }

    /**
     * DP -> PX 변환 (not rounded)
     */
    public static float dipToPixels(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
}
