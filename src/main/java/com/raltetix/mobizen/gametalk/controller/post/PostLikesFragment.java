/*
 * Shows a paged list of the users who liked one post, identified by the "event_idx" argument.
 * RecyclerFragment drives the paging: requestData asks Requestor for the current page, and the
 * matching PostLikesEvent comes back to onEvent, which hands it to processResponse. parseItems
 * turns the JSON into Like models, and parsePage(int) decides whether more pages remain. Follow
 * and favorite events posted elsewhere patch the matching rows in place, so the list stays current
 * without a reload.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostLikeAdapter;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.PostLikesEvent;
import com.raltetix.mobizen.gametalk.model.Like;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.utils.Log;

import java.util.List;

public class PostLikesFragment extends RecyclerFragment<Like>{
	public static final int TYPE_BASIC = 0;
	public static final int TYPE_FROM = 1;
	
	private long event_idx;
	private PostLikeAdapter adapter;

	public int type = TYPE_BASIC;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an "event_idx" argument the index is -1, and both the request and the event tag
		// then use -1.
		event_idx = getArguments().getLong("event_idx", -1);
		type = getArguments().getInt("stat_type", TYPE_BASIC);
	}
	
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshManually();
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		adapter = new PostLikeAdapter(items, R.layout.view_post_like);
		return adapter;
	}

	@Override
	protected void requestData(boolean is_new) {
		PostLikesEvent event = new PostLikesEvent(is_new);
		// The tag is the post index as a string, the same string onEvent passes to isMine. This
		// lets a fragment ignore like-list responses that belong to another post.
		event.tag = String.valueOf(event_idx); 
		Requestor.getPostLikes(event_idx, current_page, event);
	}

	@SuppressWarnings("unused")
	public void onEvent(PostLikesEvent event){
		Log.i("GTag-Like",  "onEvent(PostLikesEvent event)");
		if (event.response != null) Log.ij("GTag-Like", event.response.toString());	
		// The logging above runs for every PostLikesEvent. Only responses tagged with this
		// fragment's post index go on to processResponse.
		if (!event.isMine(String.valueOf(event_idx))) return;
		processResponse(event);
	}

	@Override
	protected List<Like> parseItems(JsonElement json) {
		return new ListModel<Like>(Like.class).fromJson(json);
	}

	@Override
	protected void parsePage(Response.Option option) {
	}

	@Override
	protected void parsePage(int resCount) {
		// Any count below REQ_PAGECOUNT, including zero, ends paging. The adapter gets the flag in
		// both branches, so a later full page clears it again.
		if (resCount < REQ_PAGECOUNT) {
			notifyLastPageReached();
			adapter.setLastPageReached(true);
		} else {
			adapter.setLastPageReached(false);
		}
	}

	public void onEvent(FollowEvent event){
		// Only successful follow responses change rows. Every row with a matching user_idx is
		// updated and redrawn, not just the first match.
		if (event.response != null && event.response.is_success()) {
			int size = items.size();
			for (int i=0;i<size;i++) {
				Like like = items.get(i);
				if (like.user_idx == event.user.user_idx) {		
					like.follow_yn = event.user.follow_yn;
					recycler_view.getAdapter().notifyItemChanged(i);
				}
			}
		}
	}
	
	public void onEvent(FavoriteUserToggleEvent event) {
		if (event.response != null && event.response.is_success()) {
			int SIZE=items.size();
			for (int i=0; i<SIZE;i++) {
				Like like = items.get(i);
				if (like.user_idx == event.user_idx) {
					// Removing a favorite leaves the rows unchanged. Adding one sets both
					// favorite_yn and follow_yn to "Y".
					if (event.toAdd) {
						like.favorite_yn = "Y";
						like.follow_yn = "Y";
						recycler_view.getAdapter().notifyItemChanged(i);
					}
				}
			}			
		}
	}
}
