/*
 * Lists, page by page, the users who bookmarked one post, and keeps their follow and favorite
 * flags in step with event bus updates. onCreate reads the post index and an int stat_type from
 * the arguments, and onViewCreated triggers the first load. requestData sends a PostBookmarksEvent
 * tagged with the post index, and only replies carrying that tag reach processResponse.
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
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostBookmarkAdapter;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.PostBookmarksEvent;
import com.raltetix.mobizen.gametalk.model.Bookmark;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.util.List;

/***
 * 게시물을 북마크한 사람들을 보여주는 페이지
 */
public class PostBookmarksFragment extends RecyclerFragment<Bookmark>
{
	public static final int TYPE_BASIC = 0;
	public static final int TYPE_FROM = 1;

	private PostBookmarkAdapter adapter;

	/**
	 * Read from the stat_type argument as an int, defaulting to TYPE_BASIC (0).
	 */
	public int type = TYPE_BASIC;
	private long event_idx;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// -1 when the argument is absent; its string form doubles as the reply tag.
		event_idx = getArguments().getLong("event_idx", -1);
		type = getArguments().getInt("stat_type", TYPE_BASIC);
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
		adapter = new PostBookmarkAdapter(items, R.layout.view_post_like);
		return adapter;
	}

	@Override
	protected void requestData(boolean is_new)
	{
		PostBookmarksEvent callback = new PostBookmarksEvent(is_new);
		callback.tag = String.valueOf(event_idx);
		// Only the post index and current_page are sent; the page size is left to Requestor.
		Requestor.getPostBookmarks(event_idx, current_page, callback);
	}

	public void onEvent(PostBookmarksEvent event)
	{
		// Replies for other posts' bookmark lists share the bus and are ignored here.
		if (event.isMine(String.valueOf(event_idx)))
		{
			processResponse(event);
		}
	}

	@Override
	protected List<Bookmark> parseItems(JsonElement data)
	{
		return new ListModel<>(Bookmark.class).fromJson(data);
	}

	@Override
	protected void parsePage(Response.Option option)
	{
		// 페이지 처리는 parsePage(int)에서 수행
	}

	@Override
	protected void parsePage(int resCount)
	{
		// A page with fewer rows than REQ_PAGECOUNT is the last one, e.g. 3 rows when
		// REQ_PAGECOUNT is 20; otherwise the adapter keeps offering more.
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

		// On a successful follow reply, every row of that user takes the new follow_yn and is
		// redrawn.
		if (event.response != null && event.response.is_success())
		{
			final int SIZE = items.size();
			for (int i = 0; i < SIZE; i++)
			{
				Bookmark item = items.get(i);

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
				Bookmark item = items.get(i);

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
