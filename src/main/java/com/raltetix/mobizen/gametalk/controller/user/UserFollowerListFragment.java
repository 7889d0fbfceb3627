/*
 * Lists the followers of the user named by the user_idx argument. The first request starts from
 * onCreate, and a screen view is logged on each resume. Requests are tagged with the user index,
 * so only this fragment's FollowersEvent is processed. A short page marks the end of paging for
 * both the base class and the adapter.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.FollowersEvent;

public class UserFollowerListFragment extends UserListFragment {

	private long user_idx;

	@Override
	public String getScreenName() {
		return getString(R.string.ga_screen_user_follower);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fetchUserIdx();

		// Loading starts in onCreate, before any view exists.
		refreshManually();
	}

	@Override
	public void onResume() {
		super.onResume();
		GameDuckTracker.getInstance().screen(getScreenName());
	}

	private void fetchUserIdx() {
		Bundle args = getArguments();
		if (args != null)
			user_idx = getArguments().getLong("user_idx");
	}

	@Override
	protected void requestData(boolean is_new) {
		FollowersEvent event = new FollowersEvent(is_new);
		event.tag = String.valueOf(user_idx);
		Requestor.getFollowers(user_idx, current_page, event);
	}

	public void onEvent(FollowersEvent event) {
		if (event.isMine(String.valueOf(user_idx)))
			processResponse(event);
	}

	@Override
	protected void parsePage(int resCount) {
		// Fewer results than REQ_PAGECOUNT means there is no further page. A full page keeps
		// paging enabled.
		if (resCount < REQ_PAGECOUNT) {
			notifyLastPageReached();
			adapter.setLastPageReached(true);
		} else {
			adapter.setLastPageReached(false);
		}
	}
}
