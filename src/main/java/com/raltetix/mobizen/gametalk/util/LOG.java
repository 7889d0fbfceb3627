package com.raltetix.mobizen.gametalk.util;

import com.raltetix.utils.Log;

/**
 * The push service's logger: the app's own Log under another name.
 */
public class LOG {
    public static void i(String tag, String log) {
        Log.i(tag, log);
    }
}
