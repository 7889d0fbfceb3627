/*
 * Shows, page by page, the channels followed by the user whose user_idx arrives in the fragment
 * arguments. requestData asks Requestor for the current page and tags the event with that
 * user_idx, and onEvent passes only matching events on to processResponse. parsePage marks the
 * adapter's last page when a page comes back short. A successful follow change reloads the list,
 * and a selected channel opens its detail screen.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowingChannelsEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import java.util.List;

public class ChannelListFragment extends RecyclerFragment<Channel> {

	protected ChannelAdapter adapter;
	private long user_idx;

	@Override
	public String getScreenName() {
		return getString(R.string.ga_screen_user_following_channel);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_channel_list, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if(getArguments() != null){
            // Without arguments or without the key, user_idx stays 0 and is still used as the
            // request user and the event tag.
            user_idx = getArguments().getLong("user_idx",0);
        }

		//갱신.
		refreshManually();
	}

	@Override
	protected RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
        // The adapter is kept in a field because parsePage updates its last-page flag directly.
        return adapter = new ChannelAdapter(items, R.layout.view_following_game_item);
	}

	@Override
	protected void requestData(boolean is_new) {
		FollowingChannelsEvent event = new FollowingChannelsEvent(is_new);
		event.tag = String.valueOf(user_idx);
		Requestor.getFollowingChannels(current_page, REQ_PAGECOUNT, user_idx, event);
	}

    public void onEvent(FollowingChannelsEvent event){

        // Responses requested for another user_idx are not processed here.
        if(event.isMine(String.valueOf(user_idx))){
            processResponse(event);
        }
    }

	@Override
	protected List<Channel> parseItems(JsonElement json) {
		return new ListModel<>(Channel.class).fromJson(json);
	}

	@Override
	protected void parsePage(int resCount) {
		// A page with fewer items than REQ_PAGECOUNT is treated as the last one, and a full page
		// sets the adapter's last-page flag back to false.
		if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
	}


	public void onEvent(ChannelFollowEvent event){
		if(event.response != null && event.response.is_success()) {
			refreshManually();
		}
	}

    public void onEvent(ChannelSelectAction action){
		// Ignored while the host activity isn't resumed. System channels open through the typed
		// detail intent, and other channels through the plain one.
		if(activity.isOnResumed()) {
			if (action.channel.isSystemChannel()) {
				//시스템채널일때..
				IntentUtils.toChannelDetailWithType(activity, action.channel, 7000, "");
			} else {
				IntentUtils.toChannelDetail(activity, action.channel);
			}
		}
    }


}
