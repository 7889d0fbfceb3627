/*
 * Paged search results for game channels. A SearchQueryAction stores the query and triggers a
 * refresh. requestData then requests the current page with a ChannelSearchEvent tagged with that
 * query. Only responses for which event.isMine(query) holds are processed. parsePage marks the end
 * when a page comes back short. Adding a game is vetoed with a warning when it is the last game
 * choice and the screen was opened in add mode.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.start.game.adapter.GameAdapter;
import com.raltetix.mobizen.gametalk.event.action.SearchQueryAction;
import com.raltetix.mobizen.gametalk.event.api.ChannelSearchEvent;
import com.raltetix.mobizen.gametalk.model.Channel;

public class GameSearchFragment extends GameChoiceRecyclerFragment {

    /**
     * Null until the first SearchQueryAction arrives; while empty, requestData sends no request.
     */
    private String query;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isAddGame = getArguments().getBoolean("fragment.args");
        tag = getArguments().getString("fragment_tag");
        setTag(tag);
    }

    @Override
    protected int getTopOffset() {
        return getResources().getDimensionPixelSize(R.dimen.game_choise_header_height);
    }

    @Override
    protected int getBottomOffset() {
        return 0;
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new GameAdapter(appContext, activity.getSupportFragmentManager(), items, R.layout.layout_game_choice);
        adapter.setOnGameAddEventListener(onGameAddEventListener);
        return adapter;
    }


    /**
     * Returning false stops the click; a true result lets the adapter carry on.
     */
    private GameAdapter.OnGameAddEventListener onGameAddEventListener = new GameAdapter.OnGameAddEventListener() {
        @Override
        public boolean onGameClickEvent(Channel gametalk) {
            boolean result = true;
            if(isLastGameChoice() && isAddGame == true){
                showWarningDialog(R.string.game_edit_warning);
                result = false;
            }
            return result;
        }
    };


    @Override
    protected void requestData(boolean is_new) {

        // An empty query finishes loading at once, which shows the "no results" toast when the
        // list is empty.
        if (!TextUtils.isEmpty(query)) {
            ChannelSearchEvent event = new ChannelSearchEvent(is_new);
            event.tag = query;

            Requestor.searchGameChannels("GAME", query, current_page, GAME_LIST_SIZE, event);

        } else {
            notifyItemProcessingFinished();
        }
    }


    public void onEvent(SearchQueryAction event) {

        // Clears the end-of-list flag so paging restarts for the new query.
        isLast = false;
        query = event.query;

        refreshManually();

    }

    public void onEvent(ChannelSearchEvent event) {

        if (event.isMine(query)) {

            processResponse(event);
        }
    }

    /**
     * Runs after each load; an empty list after a search shows a short toast.
     */
    protected void notifyItemProcessingFinished() {

        super.notifyItemProcessingFinished();

        if (items.isEmpty()) {
            Toast.makeText(appContext, R.string.toast_search_result_none, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 페이지 단위 게임 리스트
     */
    protected void parsePage(int resCount) {

        // A short page, such as 12 results when GAME_LIST_SIZE is 20, marks the end. A full page
        // keeps paging open.
        if (resCount < GAME_LIST_SIZE) {
            notifyLastPageReached();

            adapter.setLastPageReached(true);
            setLastItem(true);
        } else {

            adapter.setLastPageReached(false);
            setLastItem(false);
        }
    }
}
