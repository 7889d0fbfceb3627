/*
 * Keeps one process-wide wrapper around the private "media_editor" SharedPreferences file, used to
 * read and write int settings.
 */
package com.raltetix.mediaeditorlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor's saved settings. create(Context) must run before getInstance().
 */
public class MediaEditorPreferences {
	/**
	 * Null until create runs, so getInstance returns null before then. Each create call replaces
	 * it with a new wrapper.
	 */
	private static MediaEditorPreferences preferences = null;
	private SharedPreferences sharedPreferences = null;

	private MediaEditorPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("media_editor", Context.MODE_PRIVATE);
	}

	public static MediaEditorPreferences create(Context context) {
		preferences = new MediaEditorPreferences(context);
		return preferences;
	}

	public static MediaEditorPreferences getInstance() {
		return preferences;
	}

	public int getInt(String key, int defaultValue) {
		return sharedPreferences.getInt(key, defaultValue);
	}

	public void setInt(String key, int value) {
		// apply writes to disk in the background, but getInt on this same file sees the new value
		// at once.
		sharedPreferences.edit().putInt(key, value).apply();
	}
}
