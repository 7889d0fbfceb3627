/*
 * Configuration for recording to a file. It is valid only when the base checks pass and the bundle
 * holds a non-empty file path string.
 */
package com.raltetix.android.media.config;

public class RSRecordConfig extends Configuration {
    
    public static final String KEY_EXTRA_STRING_FILE_PATH = "key_extra_string_file_path";
    /**
     * isVaild checks none of the submix, record-time or rotation keys, so validation treats them
     * as optional.
     */
    public static final String KEY_EXTRA_BOOLEAN_AUDIO_SUBMIX = "key_extra_boolean_audio_submix";
    public static final String KEY_EXTRA_INTEGER_LATEST_RECORD_TIME_SEC = "key_extra_integer_latest_record_time_sec";
    
    public static final String KEY_EXTRA_INTEGER_WINDOWS_ROTATION = "key_extra_integer_windows_rotation";
    
    public RSRecordConfig() {
    }
    
    @Override
    public boolean isVaild() {
        return super.isVaild() 
                && checkStringKey(KEY_EXTRA_STRING_FILE_PATH);
    }
}
