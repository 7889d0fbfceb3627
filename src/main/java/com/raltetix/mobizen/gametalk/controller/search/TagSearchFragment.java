/*
 * Searches posts by tag using the query the search screen broadcasts and lists them as tag-search
 * post cards. A SearchQueryAction stores the query and refreshes only when tagged with this class
 * name. requestData calls searchPosts with an empty first argument and the query as the third,
 * tagging the event with the query, so onEvent(TagSearchEvent) passes only matching responses to
 * processResponse. An empty result list after processing shows a no-results toast.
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
import com.raltetix.mobizen.gametalk.event.api.TagSearchEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class TagSearchFragment extends RecyclerFragment<Post> {
    private String query;

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_search_tag);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext,10);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return new PostOverviewAdapter(items, R.layout.view_search_tag_post_card);
    }

    @Override
    protected void requestData(boolean is_new) {	
    	// No request is sent until a non-empty query has been received.
    	if (!TextUtils.isEmpty(query)) {
            TagSearchEvent event = new TagSearchEvent(is_new);
    		event.tag = query;
    		// The query goes in the third argument here, while PostSearchFragment passes it first.
    		Requestor.searchPosts("", current_page, query, event);
    	}
    }

    public void onEvent(TagSearchEvent event) {
        // A response goes on only when isMine accepts the current query, the same value stored as
        // the event tag.
        if(event.isMine(query)) {
            processResponse(event);
        }
    }

    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();
        if(items.isEmpty())
            Toast.makeText(appContext, R.string.toast_search_result_none, Toast.LENGTH_SHORT).show();
    }

    public void onEvent(SearchQueryAction event) {
    	// Stored even when another tab is targeted, so this page has the query when it loads
    	// later.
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
