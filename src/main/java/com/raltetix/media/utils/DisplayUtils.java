/*
 * Works out a capture size from the display size and a resolution cap and writes it back into the
 * caller's Point; validEngineDisplay reports a fixed size.
 */
package com.raltetix.media.utils;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.raltetix.utils.Log;

public class DisplayUtils {

    /**
     * With isAshmem the width is maxResolution and both sides are rounded down to multiples of 64,
     * e.g. 1080x1920 with cap 720 gives 704x1280; otherwise a 90 or 270 rotation fixes the height,
     * else the width, at the cap, and the other side follows the aspect ratio rounded down to 16.
     */
    public static void validDisplaySize(Context context, Point disp, int maxResolution, boolean isAshmem) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int dispX = 0;
        int dispY = 0;

        if (isAshmem) {
            float f = (float) disp.y / (float) disp.x;
            dispX = (maxResolution / 64) * 64;
            dispY = ((int) (maxResolution * f) / 64) * 64;
        } else if (d.getRotation() == Surface.ROTATION_90 || d.getRotation() == Surface.ROTATION_270) {
            float f = (float) disp.x / (float) disp.y;
            dispY = maxResolution;
            dispX = (((int) (maxResolution * f)) / 16) * 16;
        } else {
            float f = (float) disp.y / (float) disp.x;
            dispX = maxResolution;
            dispY = (((int) (maxResolution * f)) / 16) * 16;
        }

        // Only scale down when the forced size is smaller than the current display
        int resolutionDispMin = Math.min(disp.x, disp.y);
        int resolutionForceMin = Math.min(dispX, dispY);
        if (resolutionDispMin > resolutionForceMin) {
            disp.x = dispX;
            disp.y = dispY;
        } else {
            disp.x = (disp.x / 16) * 16;
            disp.y = (disp.y / 16) * 16;
        }
    }

    /**
     * The presentation flag bit is only logged; the result is 480 whatever flags holds.
     */
    public static int validEngineDisplay(int flags) {
        int engineFlag = flags & DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;

        Log.i("VirtualDisplay " + engineFlag);
        return 480;
    }

}
