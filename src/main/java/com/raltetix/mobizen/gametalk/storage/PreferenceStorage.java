/*
 * String-valued store over Android SharedPreferences, with extra long, remove and wipe operations.
 * Each call opens the private preferences file named by fileKey from the app context. Writes go
 * through commit, so they are synchronous and return whether they were saved. When the app context
 * is null each method returns its empty value: false, null or -1.
 */
package com.raltetix.mobizen.gametalk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetix.mobizen.gametalk.base.GameDuckApp;

public class PreferenceStorage extends AbstractStorage<String, String> {

    private static PreferenceStorage storage = null;

    /**
     * Lazily creates one shared instance; synchronized so two threads cannot both create it.
     */
    public static synchronized PreferenceStorage getInstance() {
        if (storage == null) {
            storage = new PreferenceStorage();
        }

        return storage;
    }

    @Override
    public boolean put(String fileKey, String key, String value) {
        boolean result = false;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                // A null value is not written, so put returns false and the old entry stays.
                if (value != null) {
                    edit.putString(key, value);
                    result = edit.commit();
                }
            }
        }

        return result;
    }

    /**
     * Overload for long values; it is not reachable through AbstractStorage.
     */
    public boolean put(String fileKey, String key, long value) {
        boolean result = false;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong(key, value);
                result = edit.commit();
            }
        }

        return result;
    }

    @Override
    public String get(String fileKey, String key) {
        String result = null;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                // Null means either no entry or no context; the two cannot be told apart.
                result = prefs.getString(key, null);
            }
        }

        return result;
    }

    public long getLong(String fileKey, String key) {
        // -1 is returned alike for a missing key, no context, or a stored -1.
        long result = -1;

        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                result = prefs.getLong(key, -1);
            }
        }

        return result;
    }

    @Override
    public String get(String fileKey, String key, String defValue) {
        // Returns defValue when the key is missing, but null when there is no context.
        String result = null;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                result = prefs.getString(key, defValue);
            }
        }

        return result;
    }

    @Override
    public boolean contains(String fileKey, String key) {
        boolean result = false;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                // Only a non-null string value counts as present.
                String value = prefs.getString(key, null);
                if (value != null) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Drops key from the fileKey file, whatever type its value has.
     */
    public boolean remove(String fileKey, String key) {
        boolean result = false;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.remove(key);
                result = edit.commit();
            }
        }

        return result;
    }

    public boolean wipe(String fileKey) {
        boolean result = false;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                // Clears every key in the fileKey file; other files are untouched.
                result = edit.clear().commit();
            }
        }
        return result;
    }
}
