/*
 * Lists, page by page, the users who liked one post, going by the PostLikesEvent requests and the
 * PostLikeAdapter it uses, and keeps their follow and favorite flags in step with event bus
 * updates. The post index comes from the arguments, and the first load starts once the view
 * exists. Replies are matched to this list by their tag, which is the post index.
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

/***
 * 해당 게시물의 좋아요 유저 리스트
 */
public class PostCommentsFragment extends RecyclerFragment<Like>
{
	private PostLikeAdapter adapter;

	/**
	 * -1 when the event_idx argument is missing; also used as the reply tag.
	 */
	private long event_idx;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		event_idx = getArguments().getLong("event_idx", -1);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		refreshManually();
	}

	@Override
	protected RecyclerView.Adapter initAdapter()
	{
		adapter = new PostLikeAdapter(items, R.layout.view_post_like);
		return adapter;
	}

	@Override
	protected void requestData(boolean is_new)
	{
		PostLikesEvent callback = new PostLikesEvent(is_new);
		callback.tag = String.valueOf(event_idx);
		// Requests the likes of current_page; how many rows per page is left to Requestor.
		Requestor.getPostLikes(event_idx, current_page, callback);
	}

	public void onEvent(PostLikesEvent event)
	{
		Log.i("GTag-Like", "onEvent(PostLikesEvent event)");
		Log.ij("GTag-Like", String.valueOf(event.response));

		// Drops replies meant for another post's like list.
		if (event.isMine(String.valueOf(event_idx)))
		{
			processResponse(event);
		}
	}

	@Override
	protected List<Like> parseItems(JsonElement data)
	{
		return new ListModel<>(Like.class).fromJson(data);
	}

	@Override
	protected void parsePage(Response.Option option)
	{
		// 페이지 처리는 parsePage(int)에서 수행
	}

	@Override
	protected void parsePage(int resCount)
	{
		// Fewer rows than REQ_PAGECOUNT ends paging, e.g. 0 rows on an empty post marks the first
		// page as the last.
		if (resCount < REQ_PAGECOUNT)
		{
			notifyLastPageReached();
			adapter.setLastPageReached(true);
		} else
		{
			adapter.setLastPageReached(false);
		}
	}

	/**
	 * ===============================================================================
	 * FOLLOW EVENT
	 * ===============================================================================
	 */
	public void onEvent(FollowEvent event)
	{

		// Every row of the followed user gets the new follow_yn from the event and is redrawn.
		if (event.response != null && event.response.is_success())
		{
			final int SIZE = items.size();
			for (int i = 0; i < SIZE; i++)
			{
				Like item = items.get(i);

				// 내가 선택된 유저일 경우 체크
				if (item.user_idx == event.user.user_idx)
				{
					item.follow_yn = event.user.follow_yn;
					recycler_view.getAdapter().notifyItemChanged(i);
				}
			}
		}
	}

	/**
	 * ===============================================================================
	 * FAVORITE EVENT
	 * ===============================================================================
	 */
	public void onEvent(FavoriteUserToggleEvent event)
	{

		if (event.response != null && event.response.is_success())
		{
			final int SIZE = items.size();
			for (int i = 0; i < SIZE; i++)
			{
				Like item = items.get(i);

				// 내가 선택된 유저일 경우 체크
				if (item.user_idx == event.user_idx && event.toAdd)
				{
					item.favorite_yn = "Y";
					item.follow_yn = "Y";
					recycler_view.getAdapter().notifyItemChanged(i);
				}
			}
		}
	}
}
