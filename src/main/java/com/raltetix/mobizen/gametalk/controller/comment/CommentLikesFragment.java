/*
 * Shows the users who liked one comment event, keyed by the event_idx argument. The first load
 * starts as soon as the view exists. requestData sends the request with an event tagged by that
 * id, and onEvent passes only responses carrying the same tag to the base class, which parses them
 * into Like items. Follow results update matching rows in place.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostLikeAdapter;
import com.raltetix.mobizen.gametalk.event.api.CommentLikesEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.Like;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.utils.Log;

import java.util.List;

/**
 * 코멘트 좋아요 리스트
 */
public class CommentLikesFragment extends RecyclerFragment<Like> {

	private long event_idx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 is used when the argument is missing, and that value is then still sent as the
		// request id.
		event_idx = getArguments().getLong("event_idx", -1);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		refreshManually();
	}
	
	
	@Override
	protected RecyclerView.Adapter initAdapter() {
		return new PostLikeAdapter(items, R.layout.view_post_like);
	}

	@Override
	protected void requestData(boolean is_new) {
		CommentLikesEvent commentLikesEvent = new CommentLikesEvent(is_new);
		commentLikesEvent.tag = String.valueOf(event_idx);
		Requestor.comment_like_lists(event_idx, commentLikesEvent);
	}

	public void onEvent(CommentLikesEvent event) {
		Log.i("GTag-Like", "onEvent(CommentLikesEvent event)");
		Log.ij("GTag-Like", String.valueOf(event.response));
		// Responses tagged with another id are ignored.
		if (event.isMine(String.valueOf(event_idx)))
			processResponse(event);
	}

	@Override
	protected List<Like> parseItems(JsonElement json) {
		return new ListModel<Like>(Like.class).fromJson(json);
	}
	

	public void onEvent(FollowEvent event) {
		// Failed or empty follow responses change nothing; on success every row for that user gets
		// the new follow state and is redrawn by its position.
		if(null == event.response || !event.response.is_success()) return;
		final int len = items.size();
		Like item;
		for(int i = 0; i < len; i++) {
			item = items.get(i);
			if(item.user_idx == event.user.user_idx) {
				item.follow_yn = event.user.follow_yn;
				recycler_view.getAdapter().notifyItemChanged(i);
			}
		}
	}
}
