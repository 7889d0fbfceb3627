/*
 * Lists teams matching a search query that arrives through SearchQueryAction. The query string
 * itself is used as the event tag, so only responses for the current query are processed. An empty
 * query sends no request. When loading finishes with no items, a short toast says that nothing was
 * found.
 */
package com.raltetix.mobizen.gametalk.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.action.SearchQueryAction;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.util.List;

public class TeamSearchFragment extends RecyclerFragment<Team> {

    private String       query = "";
    private TeamListAdapter adapter;

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_search_team);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_recycler, container, false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new TeamListAdapter(items, R.layout.view_team_search);

        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        if(!TextUtils.isEmpty(query)) {
            TeamListEvent event = new TeamListEvent(is_new);
            event.tag = query;
            // Requests pages of 10 teams at the current page index.
            Requestor.searchTeam(current_page, 10, query,event);
        }
    }

    public void onEvent(TeamListEvent event) {
        if(event.isMine(query)) {
            processResponse(event);
        }
    }

    public void onEvent(SearchQueryAction event) {
        // The query is stored for every action, but a reload runs only when the action names this
        // class.
        query = event.query;

        if(event.isMine(getClass().getName())) {
            refreshManually();
        }
    }

    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();

        // Checked after the base class finishes, so an empty list here means the search found
        // nothing.
        if(items.isEmpty()) {
            Toast.makeText(appContext, R.string.toast_search_result_none, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected List<Team> parseItems(JsonElement response_data) {
        return new ListModel<Team>(Team.class).fromJson(response_data);
    }

    @Override
    protected void parsePage(int resCount) {
        // A response shorter than REQ_PAGECOUNT is treated as the last page, both in the base
        // class and in the adapter.
        if(resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }
}
