package com.raltetix.mobizen.gametalk.util;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Parameters of a floating window (the record and live widgets) drawn over other apps. It takes
     * no focus, so the app below keeps its keys.
     */
    public static WindowManager.LayoutParams createWindowLayoutParams(int width, int height, int gravity) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }
}
