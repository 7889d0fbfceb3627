package com.raltetix.mobizen.gametalk.base.define;

import android.net.Uri;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;

public class Uris {

	public static final Uri.Builder getBase() {
		// A new builder per call keeps path segments from piling up across calls;
		// GameDuckApp.resources must be set before any method here runs.
		return new Uri.Builder().scheme(GameDuckApp.resources.getString(R.string.url_scheme)).authority(GameDuckApp.resources.getString(R.string.url_content_host));
	}
	
	public static Uri comment(long event_idx) {
		return getBase().appendPath("comment").appendPath(String.valueOf(event_idx)).build();
	}

	public static Uri post(long event_idx) {
		return getBase().appendPath("post").appendPath(String.valueOf(event_idx)).build();
	}
	
	public static Uri channel(long channel_idx) {
		return getBase().appendPath("channel").appendPath(String.valueOf(channel_idx)).build();
	}
	
	public static Uri user(long user_idx) {
		return getBase().appendPath("user").appendPath(String.valueOf(user_idx)).build();
	}

	@Deprecated
	public static Uri messgebox(long from_user_idx) {
		return getBase().appendPath("messagebox").appendPath(String.valueOf(from_user_idx)).build();
	}

	public static Uri messageRoom(long roomIdx) {
		return getBase().appendPath("messageRoom").appendPath(String.valueOf(roomIdx)).build();
	}

	public static Uri messageToUser(long userIdx) {
		return getBase().appendPath("messageToUser").appendPath(String.valueOf(userIdx)).build();
	}

    public static Uri chatRoom(long roomIdx) {
        return getBase().appendPath("chatRoom").appendPath(String.valueOf(roomIdx)).build();
    }

	/**
	 * The path segment is the singular broadcast, and ids are written as they are, so a negative
	 * id becomes a segment such as -5.
	 */
	public static Uri broadcasts(long game_idx) {
		return getBase().appendPath("broadcast").appendPath(String.valueOf(game_idx)).build();
	}
}
