/*
 * Process-wide wrapper over one private SharedPreferences file, created on the first getInstance
 * call and then shared by every caller.
 */
package com.raltetix.mobizen.gametalk.controller.decorate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the clips and switches of the merge screen between visits.
 */
public class MediaEditorUIPreferences {
	private static MediaEditorUIPreferences preferences = null;
	private SharedPreferences sharedPreferences;

	private MediaEditorUIPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences("media_editor_ui", Context.MODE_PRIVATE);
	}

	public static synchronized MediaEditorUIPreferences getInstance(Context context) {
		if (preferences == null) {
			// Holds the application context, since the static instance outlives any single screen.
			preferences = new MediaEditorUIPreferences(context.getApplicationContext());
		}
		return preferences;
	}

	public String getString(String key, String defaultValue) {
		return sharedPreferences.getString(key, defaultValue);
	}

	public void setString(String key, String value) {
		// apply writes to disk in the background, while the new value can be read from this
		// instance at once.
		sharedPreferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public void setBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).apply();
	}
}
