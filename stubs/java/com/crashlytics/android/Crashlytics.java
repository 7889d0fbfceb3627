// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), a crash-report service that can't be had here.
package com.crashlytics.android;

import android.util.Log;

/**
 * Exceptions and the user go to the log.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user id " + identifier);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "user name " + name);
    }
}
