/*
 * Lists the users a given user follows. It pages like the follower list but passes REQ_PAGECOUNT
 * to the request as the page size. Before the base class parses a reply, each entry's to_user_idx
 * is copied into user_idx, so the shared User parsing reads the followed user's index.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.FollowingsEvent;
import com.raltetix.mobizen.gametalk.model.User;

import java.util.List;

public class UserFollowingListFragment extends UserListFragment {

	private long user_idx;

	@Override
	public String getScreenName() {
		return getString(R.string.ga_screen_user_following_user);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fetchUserIdx();

		refreshManually();
	}

	private void fetchUserIdx() {
		Bundle args = getArguments();
		if (args != null)
			user_idx = getArguments().getLong("user_idx");
	}

	@Override
	protected void requestData(boolean is_new) {
		FollowingsEvent event = new FollowingsEvent(is_new);
		event.tag = String.valueOf(user_idx);
		// The page size is sent with the request, so the short-page check in parsePage compares
		// against the same count.
		Requestor.getFollowings(user_idx, current_page, REQ_PAGECOUNT, event);
	}

	public void onEvent(FollowingsEvent event) {
		if (event.isMine(String.valueOf(user_idx))) {
			processResponse(event);
		}
	}

	@Override
	protected void parsePage(int resCount) {
		if (resCount < REQ_PAGECOUNT) {
			notifyLastPageReached();
			adapter.setLastPageReached(true);
		} else {
			adapter.setLastPageReached(false);
		}
	}

	@Override
	protected List<User> parseItems(JsonElement json) {
		// Gson throws IllegalStateException if the reply is not a JSON array, and every element
		// must be an object.
		JsonArray jsonArray = json.getAsJsonArray();
		int size = jsonArray.size();
		for(int i = 0; i < size; i ++) {
			JsonObject data = jsonArray.get(i).getAsJsonObject();
			// Edits the array in place: {"to_user_idx": 7} gains "user_idx": 7. If to_user_idx is
			// missing, user_idx is stored as JSON null.
			data.add("user_idx", data.get("to_user_idx"));
		}
		return super.parseItems(jsonArray);
	}
}
