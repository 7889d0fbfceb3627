/*
 * Holds editor options as boxed values in one HashMap keyed by the KEY_ strings, written through
 * typed setters and read back through casting getters. Getters without a default cast and unbox
 * directly, so a missing key throws NullPointerException and a value of another type throws
 * ClassCastException. The overloads that take a default catch both exceptions and return the
 * default instead. getMap hands out the map itself, so changes made through it are seen by every
 * getter.
 */
package com.raltetix.mediaeditorlibrary.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseValueOf")
public class MediaEditorFormat {

    public Map<String, Object> getMap() {
        return mMap;
    }

    private Map<String, Object> mMap;
    public static final String KEY_MERGE_FILE_LIST      = "mergeFilePathList";
    public static final String KEY_EDITOR_MODE          = "editorMode";
    public static final String KEY_MERGE_IMAGE_RATIO_TYPE      = "imageRatioType";
    public static final String KEY_DIRECTORY_PATH       = "directoryPath";
    public static final String KEY_FILE_NAME            = "fileName";
    public static final String KEY_MERGE_TIME_LIMITE    = "mergeTimeLimit";
    public static final String KEY_IS_AUDIORECORD       = "isAudiorecord";
    public static final String KEY_FILE_FULL_NAME       = "fileFullName";


    public MediaEditorFormat() {
        mMap = new HashMap<String, Object>();
    }

    /**
     * A missing key casts to a null Integer, and unboxing that null to int throws.
     */
    public final int getInteger(String key) {
        return (Integer) mMap.get(key);
    }

    /**
     * Example: after setLong("k", 5L), getInteger("k", 0) returns 0, because the stored Long fails
     * the Integer cast.
     */
    public final int getInteger(String key, int defaultValue) {
        try {
            return getInteger(key);
        } catch (NullPointerException e) {
            return defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public final float getFloat(String key) {
        return (Float) mMap.get(key);
    }

    public final float getFloat(String key, float defaultValue) {
        try {
            return getFloat(key);
        } catch (NullPointerException e) {
            return defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public final boolean getBoolean(String key) {
        return (Boolean) mMap.get(key);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        try {
            return getBoolean(key);
        } catch (NullPointerException e) {
            return defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public final String getString(String key) {
        return (String) mMap.get(key);
    }

    /**
     * Only a null result is replaced by the default; a value that is not a String still throws
     * ClassCastException from getString.
     */
    public final String getString(String key, String defaultValue) {
        String s = getString(key);
        return (s == null ? defaultValue : s);
    }

    /**
     * A missing key gives null, and a value that is not a List is also swallowed and gives null.
     */
    public final List<?> getList(String key) {
        List<?> list = null;
        try {
            list = (List<?>) mMap.get(key);
        } catch (NullPointerException e) {
        } catch (ClassCastException e) {
        }
        return list;
    }

    public final void setInteger(String key, int n) {
        Integer value = new Integer(n);
        mMap.put(key, value);
    }

    public final void setLong(String key, long n) {
        Long value = new Long(n);
        mMap.put(key, value);
    }

    public final void setFloat(String key, float n) {
        Float value = new Float(n);
        mMap.put(key, value);
    }

    /**
     * Autoboxes to Boolean, which matches the cast in getBoolean.
     */
    public final void setBoolean(String key, boolean n) {
        mMap.put(key, n);
    }

    public final void setString(String key, String text) {
        mMap.put(key, text);
    }

    public final void setListArray(String key, List<?> list) {
        mMap.put(key, list);
    }
}
