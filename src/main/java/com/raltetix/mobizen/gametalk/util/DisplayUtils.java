/*
 * Static helpers that read screen metrics from a Context's resources, convert dp to pixels, show
 * or hide the soft keyboard, choose system UI visibility flags by API level, and derive 16:9 or
 * custom-ratio sizes. Two of the ratio methods store a value derived from the screen width in
 * static fields on first use. Later calls skip the metrics lookup and keep returning numbers based
 * on the width seen first.
 */
package com.raltetix.mobizen.gametalk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DisplayUtils {
    /**
     * Screen width in pixels, stored by the ratio overload of getWideHeight. 0 means not read yet,
     * so a real width of 0 is never kept and is read again on each call.
     */
    private static int displayWidth = 0;
    /**
     * 16:9 height stored by getWideHeight(Context). 0 means not computed, so it is recomputed on
     * every call until the width gives a nonzero height.
     */
    private static int deviceWideHeight = 0;

    /**
     * 스크린 가로 높이
     *
     * @return 스크린 가로 높이
     */
    public static int getScreenWidth(Context applicationContext) {
        DisplayMetrics displaymetrics_app = applicationContext.getResources().getDisplayMetrics();
        return displaymetrics_app.widthPixels;
    }

    /**
     * 스크린 세로 너비
     *
     * @return 스크린 세로 너비
     */
    public static int getScreenHeight(Context applicationContext) {
        DisplayMetrics displaymetrics_app = applicationContext.getResources()
                .getDisplayMetrics();
        return displaymetrics_app.heightPixels;
    }

    /**
     * DPI Density
     */
    public static int getDensity(Context applicationContext) {
        DisplayMetrics displaymetrics_app = applicationContext.getResources().getDisplayMetrics();
        return displaymetrics_app.densityDpi;
    }

    /**
     * DP -> PX 변환
     */
    public static int dpToPx(Context applicationContext, float width) {
        DisplayMetrics displaymetrics_app = applicationContext.getResources().getDisplayMetrics();
        // applyDimension multiplies by the display density and the cast truncates: 10dp at density
        // 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displaymetrics_app);
    }

    /**
     * 키보드 올리기
     */
    public static void showKeyboard(Context applicationContext) {
        InputMethodManager imm = (InputMethodManager) applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // shown can hide it instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 소프트 키보드 비활성화
     */
    public static void hideSoftKeyboard(Context applicationContext, View view) {
        // A null context or view makes this a no-op. The view only supplies the window token that
        // the hide request targets.
        if (applicationContext == null) {
            return;
        }
        if (view == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 안드로이드 NavigationBar를 hide 하기 위한 플래그 반환.
     */
    @TargetApi(19)
    public static int getHideSystemUIFlag() {
        // Below API 16 only low profile and hide navigation are set. API 16 to 18 adds fullscreen
        // and the two layout flags. API 19 and up drops the layout flags and adds immersive sticky
        // instead.
        int flag = android.os.Build.VERSION.SDK_INT < 16 ?
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                android.os.Build.VERSION.SDK_INT < 19 ?
                        View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN :
                        View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return flag;
    }

    /**
     * 16:9 비율에 따른 height 값 반환.
     */
    public static int getWideHeight(int width) {
        // 0.5625 is 9/16 and the cast truncates: width 1080 gives 607.5, returned as 607.
        return (int) (width * 0.5625F);
    }

    /**
     * 16:9 비율에 따른 width 값 반환.
     */
    public static int getWideWidth(int height) {
        // 1.7777778 approximates 16/9. Because of truncation a round trip can lose a pixel: height
        // 607 gives 1079.1, returned as 1079.
        return (int) (height * 1.7777778F);
    }

    /**
     * 16:9 비율에 따른 height 값 반환.
     */
    public static int getWideHeight(Context applicationContext) {
        int height = 0;
        // The first nonzero result is kept for the life of the process, so a later change in
        // screen width, such as after rotation, is not picked up.
        if (deviceWideHeight != 0) {        // Check for existing value
            height = deviceWideHeight;
        } else {
            int width = applicationContext.getResources().getDisplayMetrics().widthPixels;
            deviceWideHeight = height = (int) (width * 0.5625F);
        }
        return height;
    }

    /**
     * 입력한 비율에 따른 height 값 반환.
     */
    public static int getWideHeight(Context applicationContext, float widthRatio) {
        int resultHeight;
        // Only the width is stored, and it is shared by calls with any widthRatio, so each ratio
        // is applied fresh: width 1080 with ratio 0.5 gives 540.
        if (displayWidth != 0) {
            resultHeight = (int) (displayWidth * widthRatio);
        } else {
            int width = applicationContext.getResources().getDisplayMetrics().widthPixels;
            displayWidth = width;
            resultHeight = (int) (width * widthRatio);

        }
        return resultHeight;
    }
}
