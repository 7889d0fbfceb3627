/*
 * Shows community channels as followable cards, fetched in one request tagged with the signed-in
 * account's index so that only responses for the current account are applied. The JSON response is
 * parsed on a background AsyncTask. The results are then applied on the UI thread, but only while
 * the fragment is still attached. A channel follow event reloads the whole list, and a main-logo
 * click tagged for this tab scrolls back to the top.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.CommunityChannelsEvent;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.model.Channel;

import java.util.List;

public class CommunityChannelCardFragment extends BaseChannelCardFragment {
    /**
     * Matched against MainLogoClickedEvent so only logo clicks meant for the community tab scroll
     * this list.
     */
    final String tag = "community";

    ChannelCardAdapter adapter;

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_channel_home_community);
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        super.initViews(root, savedInstanceState);

        // Sets the page size that parsePage compares against; it is set here in initViews.
        REQ_PAGECOUNT = 15;
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new ChannelCardAdapter(items, R.layout.view_channel_card_follow);
        // Gives the adapter this screen's analytics name so actions from its cards are tracked
        // under it.
        adapter.setCreatedScreenName(getScreenName());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshManually();
    }

    @Override
    protected void requestData(boolean is_new) {
        requestCommunityChannel(is_new);
    }

    protected void requestCommunityChannel(boolean is_new) {
        CommunityChannelsEvent event = new CommunityChannelsEvent(is_new);
        // Tags the request with the current account index; onEvent computes the index again, so a
        // response that arrives after the account changes is dropped.
        event.tag = String.valueOf(AccountHelper.getMyIdx());
        // No page or count is sent, so the whole list arrives in one response.
        Requestor.getCommnunityChannels(event);
    }

    public void onEvent(CommunityChannelsEvent event) {
        if (event.isMine(String.valueOf(AccountHelper.getMyIdx()))) {

            processResponse(event);
        }

    }

    @Override
    protected void processResponse(final APIListEvent event) {
        // On failure the loading state is still ended so the list does not stay in a refreshing
        // state, and no items change.
        if (event.response == null || !event.response.is_success()) {
            notifyItemProcessingFinished();
            return;
        }
        // Parse off the UI thread, then apply the result on it
        new AsyncTask<Void, Void, List<Channel>>() {
            @Override
            protected List<Channel> doInBackground(Void... params) {
                return parseItems(event.response.response_data);
            }

            @Override
            protected void onPostExecute(List<Channel> items) {
                super.onPostExecute(items);
                // Parsing can outlast the fragment, so results are dropped if it was detached in
                // the meantime.
                if (isAdded()) {

                    if (event.is_new)
                        clear();

                    // The later call decides the adapter's flag, for example response_option 20
                    // and 10 parsed items first clear it and then set it to last page.
                    parsePage(event.response.response_option);
                    parsePage(items.size());

                    addItems(items);
                    notifyItemProcessingFinished();
                }
            }
        }.execute();
    }

    @Override
    protected void addItems(List<Channel> items) {
        // Still notifies on an empty result so a list cleared above is redrawn empty.
        if (items == null || items.isEmpty())
            adapter.notifyDataSetChanged();
        else {
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void parsePage(int resCount) {
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else
            adapter.setLastPageReached(false);
    }

    public void onEvent(ChannelFollowEvent event) {
        // Any follow or unfollow reloads the list from scratch, so card follow states match the
        // server.
        refreshManually();
    }

    public void onEvent(MainLogoClickedEvent event) {
        if (event.is_mine(tag)) {
            recycler_view.scrollToPosition(0);
        }
    }
}
