/*
 * Shows the signed-in user's followed channels as a vertical list of thin channel cards, fetched
 * in pages of 15 and loaded as soon as the view exists. Paging, response handling and item storage
 * come from the RecyclerFragment base class. This class supplies the request, the JSON parsing and
 * the last-page rule. If the finished list is empty it shows a toast and closes the hosting
 * activity.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.FollowingChannelsEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class ChannelSelectFragment extends RecyclerFragment<Channel> {

    private ChannelAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the first load right away, so the list fills without any user pull-to-refresh.
        refreshManually();
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // The 10dp gap is converted to pixels for the current screen density before the decoration
        // uses it.
        int spacing = DisplayUtils.dpToPx(appContext, 10.0F);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new ChannelAdapter(items, R.layout.view_channel_card_thin);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        FollowingChannelsEvent event = new FollowingChannelsEvent(is_new);
        // The page size of 15 must match the threshold in parsePage, or paging would stop too
        // early or run past the end.
        Requestor.getFollowingChannels(current_page, 15, event);
    }

    /**
     * Receives the response for the request above and hands it to the base class, which parses and
     * adds the items.
     */
    public void onEvent(FollowingChannelsEvent event) {
        processResponse(event);
    }

    @Override
    protected List<Channel> parseItems(JsonElement json) {
        ListModel<Channel> model = new ListModel<>(Channel.class);
        return model.fromJson(json);
    }

    @Override
    protected void parsePage(int resCount) {
        // A short page means the server has no more channels, for example 9 results ends paging
        // while exactly 15 lets the adapter ask for the next page.
        if (resCount < 15) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else
            adapter.setLastPageReached(false);
    }

    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();

        // An empty list after processing means there is nothing to pick, so the screen reports it
        // and closes instead of showing a blank list.
        if (items.isEmpty()) {
            Toast.makeText(appContext, R.string.toast_channel_select_empty, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
