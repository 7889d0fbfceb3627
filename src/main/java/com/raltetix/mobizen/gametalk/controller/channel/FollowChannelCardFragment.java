/*
 * Lists followed channels in a paged card list, optionally topped by one business channel. A fresh
 * load first requests business channels, keeps them if the answer succeeds, then requests the
 * first page of followed channels. A next-page load asks for followed channels directly. Both
 * requests are tagged with the account index, and their handlers ignore events carrying another
 * tag. Responses are parsed on an AsyncTask. On a fresh load, the first business channel is put
 * ahead of the parsed channels when it is not yet followed.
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
import com.raltetix.mobizen.gametalk.event.api.BizChannelsEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowingChannelsEvent;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class FollowChannelCardFragment extends BaseChannelCardFragment {

    /**
     * Matched against MainLogoClickedEvent to decide whether this screen scrolls to the top.
     */
    final String tag = "follow";
    ChannelCardAdapter adapter;
    /**
     * Filled from the last successful business-channel answer; it stays empty until then.
     */
    List<Channel> bizChannels = new ArrayList<>();

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_channel_home_follow);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Overrides the inherited page size; requestFollowChannel and parsePage both use it.
        REQ_PAGECOUNT = 15;
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new ChannelCardAdapter(items, R.layout.view_channel_card_follow);
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshManually();
    }

    @Override
    protected void requestData(boolean is_new) {
        if (is_new) {
            requestBizChannel(is_new);
        } else {
            requestFollowChannel(is_new);
        }
    }

    private void requestFollowChannel(boolean is_new) {
        FollowingChannelsEvent event = new FollowingChannelsEvent(is_new);
        event.tag = String.valueOf(AccountHelper.getMyIdx());
        Requestor.getFollowingChannels(current_page, REQ_PAGECOUNT, event);
    }

    protected void requestBizChannel(boolean is_new) {
        BizChannelsEvent event = new BizChannelsEvent(is_new);
        event.tag = String.valueOf(AccountHelper.getMyIdx());
        // Always asks for page 1 with 10 entries, regardless of current_page.
        Requestor.getBizChannels(1, 10, event);
    }

    /**
     * EventBus onEvent
     */
    public void onEvent(FollowingChannelsEvent event) {
        if (event.isMine(String.valueOf(AccountHelper.getMyIdx()))) {
            processResponse(event);
        }
    }

    public void onEvent(BizChannelsEvent event) {
        if (event.isMine(String.valueOf(AccountHelper.getMyIdx()))) {
            if (event.response != null && event.response.is_success()) {
                // A failed or missing answer keeps the previous bizChannels, and the
                // followed-channel request below is sent either way.
                bizChannels = parseItems(event.response.response_data);
            }
            requestFollowChannel(event.is_new);
        }
    }

    @Override
    protected void processResponse(final APIListEvent event) {
        if (event.response != null && event.response.is_success()) {
            new AsyncTask<Void, Void, List<Channel>>() {
                @Override
                protected List<Channel> doInBackground(Void... params) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<Channel> items) {
                    super.onPostExecute(items);
                    // The fragment may be detached by the time parsing finishes; touching views or
                    // resources then would fail.
                    if (isAdded()) {
                        if (event.is_new) {
                            clear();
                            // Only the first business channel is used, and only when the user does
                            // not already follow it.
                            if (bizChannels.size() > 0 && !bizChannels.get(0).is_following() && items != null) {
                                items.add(0, bizChannels.get(0));
                            }
                        }
                        parsePage(event.response.response_option);
                        // Fewer channels than REQ_PAGECOUNT marks the last page; for example, 9 of
                        // 15 ends paging.
                        parsePage(items.size());
                        addItems(items);
                        notifyItemProcessingFinished();
                    }
                }
            }.execute();

        } else {
            // A failed request still reports processing finished.
            notifyItemProcessingFinished();
        }
    }

    @Override
    protected void addItems(List<Channel> items) {
        if(items==null || items.isEmpty()) {
            // The adapter is refreshed even for an empty page, so a change to its last-page state
            // is redrawn.
            adapter.notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void parsePage(int resCount) {
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    public void onEvent(ChannelFollowEvent event) {
        // Any follow change reloads the whole list from the start.
        refreshManually();
    }

    public void onEvent(MainLogoClickedEvent event) {
        if (event.is_mine(tag)) {
            recycler_view.scrollToPosition(0);
        }
    }
}
