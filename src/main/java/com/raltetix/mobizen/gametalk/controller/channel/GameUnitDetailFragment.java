/*
 * Shows one game unit with its related posts, loading the unit first and requesting post pages
 * only after a unit response succeeds. requestGameUnit clears the list and asks for the unit. The
 * GameUnitDetailEvent handler stores the GameUnitView, hands it to the adapter and requests the
 * first page. ChannelPostsEvent results tagged for this class go to processResponse, and parsePage
 * decides whether paging has ended. A GameUnitReloadAction from the header's buttons changes
 * unitId and repeats the whole cycle.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.action.GameUnitReloadAction;
import com.raltetix.mobizen.gametalk.event.api.ChannelPostsEvent;
import com.raltetix.mobizen.gametalk.event.api.GameUnitDetailEvent;
import com.raltetix.mobizen.gametalk.model.GameUnitView;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;

import java.util.List;

public class GameUnitDetailFragment extends RecyclerFragment<Post> {

	public static final String ARG_CHANNEL_IDX = "channelIdx";
	public static final String ARG_UNIT_ID = "unitId";
	public static final String ARG_CHANNEL_CATEGORY_ID = "channel_category_id";
	public static final String ARG_FILTER_ID = "filter_id";

	private long channelIdx;
	private long unitId;
	private long channelCategoryId;
	private long filterId;

	private GameUnitView gameUnitView;
	private GameUnitDetailAdapter adapter;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page size of 15; parsePage compares each response's item count against it.
		REQ_PAGECOUNT = 15;
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing arguments, or a missing bundle, leave these ids at 0.
			channelIdx = bundle.getLong(ARG_CHANNEL_IDX, 0);
			unitId = bundle.getLong(ARG_UNIT_ID, 0);
			channelCategoryId = bundle.getLong(ARG_CHANNEL_CATEGORY_ID, 0);
			filterId = bundle.getLong(ARG_FILTER_ID, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_game_unit_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The unit is requested as soon as the view exists; posts follow only after it arrives.
		requestGameUnit();
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		adapter = new GameUnitDetailAdapter(items, R.layout.layout_post_game_unit);
		// Glide.with(this) ties the adapter's image loads to this fragment's lifecycle.
		adapter.setGlideRequestManager(Glide.with(this));

		return adapter;
	}

	@Override
	protected void addItemDecorations() {
	}

	public void onEvent(GameUnitReloadAction action) {
		// An id of 0 is ignored, so the current unit stays on screen.
		if (action.unitId != 0) {
			this.unitId = action.unitId;
			requestGameUnit();
		}
	}

	private void requestGameUnit() {
		showProgress(0);
		// The previous unit's posts are cleared before the new request is sent.
		clear();
		GameUnitDetailEvent event = new GameUnitDetailEvent();
		Requestor.getGameUnit(unitId, channelCategoryId, filterId, event);
	}

	public void onEvent(GameUnitDetailEvent event) {
		dismissProgress();
		if (event.isSuccess()) {
			gameUnitView = GameUnitView.gson().fromJson(event.response.response_data, GameUnitView.class);
			// channelIdx is replaced by the unit's channel from the response, so the argument
			// value only holds until the first unit loads.
			channelIdx = gameUnitView.channel_id;
			adapter.setGameUnitView(gameUnitView);
			// The adapter is redrawn so the header appears before any posts arrive.
			adapter.notifyDataSetChanged();
			requestData(true);
		}
	}

	@Override
	protected void requestData(boolean is_new) {
		// Posts are requested only after a unit has loaded, because the request uses the unit's
		// name and its channel.
		if (gameUnitView != null) {
			ChannelPostsEvent event = new ChannelPostsEvent(is_new);
			// The tag lets the onEvent below accept only responses to requests made by this class.
			event.tag = GameUnitDetailFragment.class.getName();
			event.current_page = current_page;
			event.order = "best";
			Requestor.getChannelPosts(REQ_PAGECOUNT, channelIdx, 0,  "best", current_page, gameUnitView.unit.name, event);
		}
	}

	public void onEvent(ChannelPostsEvent event) {
		if (event.isMine(GameUnitDetailFragment.class.getName())) {
			processResponse(event);
		}
	}

	@Override
	protected List<Post> parseItems(JsonElement json) {
		return new ListModel<>(Post.class).fromJsonEx(json);
	}

	@Override
	protected void parsePage(int resCount) {
		// A page shorter than REQ_PAGECOUNT ends paging. With 15, a page of 9 shows the footer,
		// while a full page of 15 keeps the loading row.
		if (resCount < REQ_PAGECOUNT) {
			notifyLastPageReached();
			adapter.setLastPageReached(true);
		} else {
			adapter.setLastPageReached(false);
		}
	}
}
