/*
 * Long store over SharedPreferences, one private file per fileKey, reached through a lazily
 * created shared instance, with a remove operation besides the contract. Writes commit
 * synchronously and return the commit result. Without an app context, writes return false and
 * reads return null.
 */
package com.raltetix.mobizen.gametalk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetix.mobizen.gametalk.base.GameDuckApp;

public class PreferenceStorageLong extends AbstractStorage<String, Long> {
    private static PreferenceStorageLong storage = null;

    /**
     * Synchronized so concurrent first calls make only one instance.
     */
    public static synchronized PreferenceStorageLong getInstance() {
        if (storage == null) {
            storage = new PreferenceStorageLong();
        }

        return storage;
    }

    @Override
    public boolean put(String fileKey, String key, Long value) {
        boolean result = false;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                // value is unboxed, so a null Long cannot be stored.
                edit.putLong(key, value);
                result = edit.commit();
            }
        }

        return result;
    }

    @Override
    public Long get(String fileKey, String key) {
        Long result = null;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                // A missing key reads as 0, the same as a stored 0; contains separates the two.
                result = prefs.getLong(key, 0);
            }
        }

        return result;
    }

    @Override
    public Long get(String fileKey, String key, Long defValue) {
        Long result = null;
        if (GameDuckApp.getContext() != null) {
            SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
            if (prefs != null) {
                // defValue is unboxed and must not be null; it comes back only when the key is
                // missing.
                result = prefs.getLong(key, defValue);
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
                // getLong never yields null, so check for the key itself
                if (prefs.contains(key)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Deletes the key from the fileKey file and reports whether the commit succeeded.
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
}
