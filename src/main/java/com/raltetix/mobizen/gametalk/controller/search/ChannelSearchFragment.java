/*
 * Searches channels by the query the search screen broadcasts and lists them as thin channel cards
 * in a paged list. A SearchQueryAction stores the query and, when aimed at this class, starts a
 * refresh. requestData sends the query with the current page and page size, tagging the event with
 * the query, and onEvent(ChannelSearchEvent) hands a response to processResponse only when it
 * matches. A page shorter than ROWS marks the end of results, an empty list after processing shows
 * a no-results toast, and selecting a channel opens its detail screen.
 */
package com.raltetix.mobizen.gametalk.controller.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelAdapter;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.action.SearchQueryAction;
import com.raltetix.mobizen.gametalk.event.api.ChannelSearchEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import java.util.List;

public class ChannelSearchFragment extends RecyclerFragment<Channel> {
    /**
     * Page size sent with each request and compared against the returned item count in parsePage.
     */
    private int ROWS = 15;
    private String query;
    private ChannelAdapter adapter;

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_search_channel);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext,10);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new ChannelAdapter(items, R.layout.view_channel_card_thin);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        // No request goes out until a non-empty query has arrived through SearchQueryAction.
        if (!TextUtils.isEmpty(query)) {
            ChannelSearchEvent event = new ChannelSearchEvent(is_new);
            event.tag = query;
            Requestor.searchChannels(query, current_page, ROWS, event);
        }
    }

    public void onEvent(ChannelSearchEvent event) {
        // Passes the response on only when isMine accepts the current query, the same value stored
        // as the event tag in requestData.
        if(event.isMine(query)) {
            processResponse(event);
        }
    }

    public void onEvent(SearchQueryAction event) {
        // The query is stored even when the action targets another tab, so this page already has
        // it when it loads later; only the tab whose class name matches the action tag refreshes
        // at once.
        query = event.query;

        if(event.isMine(getClass().getName()))
            refreshManually();
    }

    public void onEvent(ChannelSelectAction action) {
        // Opens the channel detail only while activity.isOnResumed() reports true.
        if(activity.isOnResumed())
            IntentUtils.toChannelDetail(activity, action.channel);
    }

    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();
        if(items.isEmpty())
            Toast.makeText(appContext, R.string.toast_search_result_none, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void parsePage(int resCount) {
        // With ROWS at 15, a response of 7 items marks the last page and tells the adapter so,
        // while exactly 15 items keeps paging open.
        if (resCount < ROWS) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        }else {
            adapter.setLastPageReached(false);
        }
    }

    @Override
    protected List<Channel> parseItems(JsonElement json) {
        ListModel<Channel> model = new ListModel<Channel>(Channel.class);
        return model.fromJson(json);
    }
}
