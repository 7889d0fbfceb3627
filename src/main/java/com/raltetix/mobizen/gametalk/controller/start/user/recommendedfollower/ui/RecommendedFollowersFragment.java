/*
 * Concrete grid fragment that loads recommended group followers as soon as its view exists.
 * requestData builds a RecommendedGroupFollowersEvent and passes it to Requestor; the reply
 * arrives back in onEvent, which ends the processing state on a missing or failed response and
 * otherwise hands the event to processResponse. parseItems turns the JSON into groups and also
 * keeps the latest result in groupFollowersesList. Pull-to-refresh and reaching the bottom fetch
 * nothing more, so the list holds a single load.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.adapter.RecommendedFollowerAdapter;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data.RecommendedGroupFollowers;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event.RecommendedGroupFollowersEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendedFollowersFragment extends RecyclerFragment<RecommendedGroupFollowers> {

	RecommendedFollowerAdapter adapter;
	private final int LIST_SPAN_COUNT = 3;

	@Override
	protected RecyclerView.Adapter initAdapter() {
		// Built over the base class's items list, so the adapter shows whatever the base class
		// puts there.
		adapter = new RecommendedFollowerAdapter(appContext, items);
		return adapter;
	}

	@Override
	protected RecyclerView.LayoutManager initLayoutManager() {
		// Vertical three-column grid, not reversed.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, LIST_SPAN_COUNT, GridLayoutManager.VERTICAL, false);
		GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return 1;
			}
		};
		// Span indices are cached; safe here since every span size is a constant 1.
		spanSizeLookup.setSpanIndexCacheEnabled(true);
		gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
		return gridLayoutManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommendedfollowers_grid, container, false);
	}

	/**
	 * Empty: reaching the end requests no further page.
	 */
	@Override
	protected void scrollBottomReached() {
	}

	@Override
	public void onRefresh() {
		// Refresh does not refetch; it only ends the processing state.
		notifyItemProcessingFinished();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load starts here, after the base view setup, with is_new true.
		requestData(true);
	}

	private void requestFollowGroup(boolean is_new) {
		// The event is always built with true, whatever is_new is.
		RecommendedGroupFollowersEvent event = new RecommendedGroupFollowersEvent(true);
		Requestor.getRecommendGroupFollowers(event);
	}

	public void onEvent(RecommendedGroupFollowersEvent event) {
		// A null response or a failed one ends processing and leaves the current items as they
		// are.
		if (event.response == null || !event.response.is_success()) {
			notifyItemProcessingFinished();
			return;
		}
		processResponse(event);
	}
	@Override
	protected void requestData(boolean is_new) {
		requestFollowGroup(is_new);
	}

	@Override
	protected RecyclerView.ItemDecoration initItemDecoration() {
		// 3 dp converted to pixels; e.g. at density 2 this is 6 px.
		int spacing = DisplayUtils.dpToPx(appContext, 3.0F);
		return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing) {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Top gets double spacing; with 6 px the rect is 6, 12, 6, 6, so rows sit 18 px
				// apart and columns 12 px apart.
				outRect.set(this.spacing, this.spacing * 2, this.spacing, this.spacing);
			}
		};
	}
	List<RecommendedGroupFollowers> groupFollowersesList = new ArrayList<RecommendedGroupFollowers>();
	@Override
	protected List<RecommendedGroupFollowers> parseItems(JsonElement json) {
		// The assignment also stores the parsed list in groupFollowersesList before returning it.
		return groupFollowersesList = new ListModel<RecommendedGroupFollowers>(RecommendedGroupFollowers.class).fromJsonEx(json);
	}
}
