/*
 * Searches posts by the query the search screen broadcasts and lists them as thin post cards. A
 * SearchQueryAction sets the query and refreshes only when its tag equals this class name.
 * requestData sends the query with the current page, tagging the event with the query, so
 * onEvent(PostSearchEvent) hands only matching responses to processResponse. An empty result list
 * after processing shows a no-results toast.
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
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostOverviewAdapter;
import com.raltetix.mobizen.gametalk.event.action.SearchQueryAction;
import com.raltetix.mobizen.gametalk.event.api.PostSearchEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class PostSearchFragment extends RecyclerFragment<Post> {
    private String query;

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_search_post);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext,10);

        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return new PostOverviewAdapter(items, R.layout.view_post_card_thin);
    }

    @Override
    protected void requestData(boolean is_new) {	
    	// Nothing is requested while the query is null or empty.
    	if (!TextUtils.isEmpty(query)) {
            PostSearchEvent event = new PostSearchEvent(is_new);
    		event.tag = query;
    		Requestor.searchPosts(query, current_page, event);
    	}
    }

    public void onEvent(PostSearchEvent event) {
        // A response goes to processResponse only when isMine accepts the current query, which
        // requestData also stored as the event tag.
        if(event.isMine(query)) {
            processResponse(event);
        }
    }


    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();
        // The toast appears after every processing pass that leaves the list empty.
        if(items.isEmpty()) {
            Toast.makeText(appContext, R.string.toast_search_result_none, Toast.LENGTH_SHORT).show();
        }
    }

    public void onEvent(SearchQueryAction event) {
    	// Every search fragment stores the query, but only the tab the action targets refreshes at
    	// once.
    	query = event.query;
    	
    	if(event.isMine(getClass().getName()))
    		refreshManually();
    }

    @Override
    protected List<Post> parseItems(JsonElement json) {
        ListModel<Post> model = new ListModel<Post>(Post.class);
        return model.fromJson(json);
    }

}
