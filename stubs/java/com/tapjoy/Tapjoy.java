// Stand-in for the Tapjoy SDK 11.x (com.tapjoy.Tapjoy), an offerwall that can't be had here.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Connecting succeeds on the main thread, and its placements have no content, so no currency is ever earned.
 */
public class Tapjoy {

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
        return true;
    }

    public static void setUserID(String userId) {
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
