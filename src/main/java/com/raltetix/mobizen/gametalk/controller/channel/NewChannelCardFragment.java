/*
 * Shows newly created channels in a vertical list with dividers, loading REQ_PAGECOUNT of 15 at a
 * time through NewChannelsEvent responses that go to the base processResponse. A page shorter than
 * 15 marks the end in both the fragment and the adapter. A MainLogoClickedEvent tagged "new"
 * scrolls the list back to the top.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.event.api.NewChannelsEvent;
import com.raltetix.mobizen.gametalk.model.Channel;

import java.util.List;

public class NewChannelCardFragment extends BaseChannelCardFragment {
	final String tag = "new";

	public NewChannelCardFragment() {
		super();
	}

	@Override public String getScreenName(){
		return getString(R.string.ga_screen_channel_home_new);
	}


	ChannelCardAdapter adapter;
	@Override protected RecyclerView.Adapter initAdapter() {
		adapter = new ChannelCardAdapter(items, R.layout.view_channel_home_list);
		adapter.setCreatedScreenName(getScreenName());
		return adapter;
	}

	@Override protected RecyclerView.ItemDecoration initItemDecoration() {
		return new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before refreshManually, so the very first request already asks for 15 channels.
		REQ_PAGECOUNT = 15;
		refreshManually();
	}

	@Override protected void requestData(boolean is_new) {
		NewChannelsEvent event = new NewChannelsEvent(is_new);
		event.tag = ChannelFragment.class.getName();
		Requestor.getNewChannels(current_page, REQ_PAGECOUNT, event);
	}

	public void onEvent(NewChannelsEvent event) {
		processResponse(event);
	}

	/**
	 * notifyDataSetChanged runs even for an empty page, so the adapter redraws its end-of-list
	 * state.
	 */
	@Override protected void addItems(List<Channel> items) {
		if(items != null && !items.isEmpty()) {
			this.items.addAll(items);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override protected void parsePage(int resCount) {
		// Example: 15 requested and 9 returned means the last page.
		if(resCount < REQ_PAGECOUNT){
			notifyLastPageReached();
			adapter.setLastPageReached(true);
		} else {
			adapter.setLastPageReached(false);
		}
	}

	public void onEvent(MainLogoClickedEvent event) {
		if(event.is_mine(tag)) {
			recycler_view.scrollToPosition(0);
		}
	}

}
