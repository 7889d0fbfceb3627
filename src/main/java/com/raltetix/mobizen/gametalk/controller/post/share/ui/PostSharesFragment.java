/*
 * Pages the share entries for the id in event_idx. requestData sends a page request tagged with
 * that id. onEvent accepts only responses with the same tag and passes them to processResponse,
 * which relies on parseItems and the size-based parsePage. Follow and favorite replies redraw the
 * rows of the user concerned. The first load starts once the view exists, and onResume reloads
 * only when the list already has items.
 */
package com.raltetix.mobizen.gametalk.controller.post.share.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.share.adapter.PostShareAdapter;
import com.raltetix.mobizen.gametalk.controller.post.share.data.ShareData;
import com.raltetix.mobizen.gametalk.controller.post.share.event.PostSharesEvent;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.utils.Log;

import java.util.List;

public class PostSharesFragment extends RecyclerFragment<ShareData> {
    private PostShareAdapter adapter;
    private long event_idx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is -1 when the argument is missing, and requests are still sent with that value.
        event_idx = getArguments().getLong("event_idx", -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload happens only when the list is not empty, which leaves the first load to
        // onViewCreated.
        if (items != null && items.size() > 0) {
            refreshManually();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new PostShareAdapter(items, R.layout.view_post_share);
        return adapter;
    }

    @Override
    protected void requestData(boolean isFirst) {
        PostSharesEvent event = new PostSharesEvent(isFirst);
        // The tag lets onEvent ignore share-list replies that belong to an instance showing a
        // different event_idx.
        event.tag = String.valueOf(event_idx);
        Requestor.getPostShares(event_idx, current_page, event);
    }

    @SuppressWarnings("unused")
    public void onEvent(PostSharesEvent event) {
        Log.ij("GTag-Like", String.valueOf(event.response));
        if (event.isMine(String.valueOf(event_idx))) {
            processResponse(event);
        }
    }

    @Override
    protected List<ShareData> parseItems(JsonElement element) {
        ListModel<ShareData> model = new ListModel<>(ShareData.class);
        return model.fromJson(element);
    }

    /**
     * Paging here does not use the response option; the size-based overload below decides the last
     * page.
     */
    @Override
    protected void parsePage(Response.Option option) {
    }

    @Override
    protected void parsePage(int size) {
        // A page shorter than REQ_PAGECOUNT is the last one. A page of REQ_PAGECOUNT - 1 items
        // ends paging in both the fragment and the adapter, while a full page leaves paging open.
        if (size < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(FollowEvent event) {
        // Rows are matched by user_idx, so every row of the followed or unfollowed user is
        // redrawn. No item field changes here. onResume is then called, and it reloads the list
        // when the list has items.
        if (event.response != null && event.response.is_success()) {
            int SIZE = items.size();
            for (int i = 0; i < SIZE; i++) {
                ShareData item = items.get(i);
                if (item.user_idx == event.user.user_idx) {
                    recycler_view.getAdapter().notifyItemChanged(i);
                }
            }
            onResume();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(FavoriteUserToggleEvent event) {
        if (event.response != null && event.response.is_success()) {
            int SIZE = items.size();
            for (int i = 0; i < SIZE; i++) {
                ShareData item = items.get(i);
                if (item.user_idx == event.user_idx) {
                    // Only an addition changes anything. Matching rows get favorite_yn and
                    // follow_yn set to "Y" locally and are redrawn. A removal leaves the rows as
                    // they are.
                    if (event.toAdd) {
                        item.favorite_yn = "Y";
                        item.follow_yn = "Y";
                        recycler_view.getAdapter().notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
