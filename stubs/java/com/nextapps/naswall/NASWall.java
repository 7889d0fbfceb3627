// Stand-in for the NAS offerwall SDK (com.nextapps.naswall.NASWall), an ad service that can't be had here.
package com.nextapps.naswall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Opening the wall only logs it.
 */
public class NASWall {
    public static void init(Context context, boolean testMode) {
    }

    public static void open(Activity activity, String userId) {
        Log.i("NASWall", "offerwall for user " + userId + " is not available");
    }
}
