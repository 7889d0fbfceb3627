/*
 * Boolean store over SharedPreferences, one private file per fileKey, with a single lazily created
 * instance. Writes commit synchronously and return the commit result; with no app context, writes
 * return false and reads return null.
 */
package com.raltetix.mobizen.gametalk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetix.mobizen.gametalk.base.GameDuckApp;

public class PreferenceStorageBoolean extends AbstractStorage<String, Boolean> {
	
	private static PreferenceStorageBoolean storage = null;

	public static synchronized PreferenceStorageBoolean getInstance() {
		if (storage == null) {
			storage = new PreferenceStorageBoolean();
		}

		return storage;
	}
	
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PreferenceStorageBoolean() {
    }

	@Override
	public boolean put(String fileKey, String key, Boolean value) {
		boolean result = false;
		if(GameDuckApp.getContext() != null) {
			SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
			if(prefs != null) {
				SharedPreferences.Editor edit = prefs.edit();
				// The Boolean is unboxed, so value must not be null.
				edit.putBoolean(key, value);
				result = edit.commit();
			}
		}
		return result;
	}

	@Override
	public Boolean get(String fileKey, String key) {
		Boolean result = null;
		if(GameDuckApp.getContext() != null) {
			SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
			if(prefs != null) {
				// A missing key reads as false, so this cannot tell false from absent; use
				// contains for that.
				result = prefs.getBoolean(key, false);
			}
		}
		
		return result;
	}

	@Override
	public Boolean get(String fileKey, String key, Boolean defValue) {
		Boolean result = null;
		if(GameDuckApp.getContext() != null) {
			SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
			if(prefs != null) {
				// defValue is unboxed too and must not be null.
				result = prefs.getBoolean(key, defValue);
			}
		}
		
		return result;
	}

	@Override
	public boolean contains(String fileKey, String key) {
		boolean result = false;
		if(GameDuckApp.getContext() != null) {
			SharedPreferences prefs = GameDuckApp.getContext().getSharedPreferences(fileKey, Context.MODE_PRIVATE);
			if(prefs != null) {
				// values here are stored as booleans, so check for the key itself
				if(prefs.contains(key)) {
					result = true;
				}
			}
		}
		
		return result;
	}
}
