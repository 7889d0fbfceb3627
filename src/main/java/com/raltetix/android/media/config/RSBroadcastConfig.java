/*
 * Configuration for a broadcast target. It is valid only when the base checks pass and the bundle
 * holds non-empty URL and key strings.
 */
package com.raltetix.android.media.config;

public class RSBroadcastConfig extends Configuration {
    
    public static final String KEY_EXTRA_STRING_BROADCAST_URL = "key_extra_string_broadcast_url";
    public static final String KEY_EXTRA_STRING_BROADCAST_KEY = "key_extra_string_broadcast_key";
    
    /**
     * isVaild does not check this key, so the reconnect timeout is optional.
     */
    public static final String KEY_EXTRA_INTEGER_RECONNECT_TIME_OUT = "key_extra_integer_reconnect_time_out";
    
    public RSBroadcastConfig() {
    }
    
    @Override
    public boolean isVaild() {
        return super.isVaild() 
                && checkStringKey(KEY_EXTRA_STRING_BROADCAST_URL)
                && checkStringKey(KEY_EXTRA_STRING_BROADCAST_KEY);
    }
}
