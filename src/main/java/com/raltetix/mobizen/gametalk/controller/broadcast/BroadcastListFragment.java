/*
 * Lists one game's broadcasts page by page through RecyclerFragment. requestData asks the server
 * for the current page with a GameBroadcastsEvent tagged with the game index, and the matching
 * onEvent passes it to processResponse, which turns the JSON into posts through parseItems. Each
 * live post then triggers its own view-count request, whose UstreamChannelEvent, like a
 * PostChangedEvent, redraws only that post's row.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.action.PostChangedEvent;
import com.raltetix.mobizen.gametalk.event.api.GameBroadcastsEvent;
import com.raltetix.mobizen.gametalk.event.api.UstreamChannelEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;

import java.util.List;

public class BroadcastListFragment extends RecyclerFragment<Post> {

	private long game_idx;
	private BroadcastAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		game_idx = getArguments().getLong("game_idx");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_default_recycler, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Loads the first page once the view exists.
		refreshManually();
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		adapter = new BroadcastAdapter(items, R.layout.view_broadcast_card);
		return adapter;
	}

	@Override
	protected void requestData(boolean is_new) {
		GameBroadcastsEvent event = new GameBroadcastsEvent(is_new);
		// The tag lets onEvent drop responses that belong to another game's list.
		event.tag = String.valueOf(game_idx);
		Requestor.getGameBroadcasts(game_idx, current_page, event);
	}

	public void onEvent(GameBroadcastsEvent event) {
		if (!event.isMine(String.valueOf(game_idx))) {
			return;
		}

		processResponse(event);
	}

	@Override
	protected List<Post> parseItems(JsonElement json) {
		List<Post> posts = new ListModel<>(Post.class).fromJson(json);
		for (Post post : posts) {
			// Only live posts get a view-count request, one per post on every parsed page.
			if (post.isLive()) {
				requestViewCount(post);
			}
		}

		return posts;
	}

	public void onEvent(PostChangedEvent event) {
		// indexOf relies on Post equality; a post no longer in the list gives -1 and is skipped.
		int position = items.indexOf(event.post);
		if (position >= 0) {
			recycler_view.getAdapter().notifyItemChanged(position);
		}
	}

	private void requestViewCount(Post post) {
		UstreamChannelEvent event = new UstreamChannelEvent(post);
		Requestor.reqBroadcastChnannel(event);
	}

	public void onEvent(UstreamChannelEvent event) {
		// Redraws only the row of the post the count was requested for; a post dropped by a
		// refresh gives -1 and is ignored.
		int index = items.indexOf(event.post);
		if (index >= 0) {
			recycler_view.getAdapter().notifyItemChanged(index);
		}
	}
}
