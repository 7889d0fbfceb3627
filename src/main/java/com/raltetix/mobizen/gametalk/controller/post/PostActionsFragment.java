/*
 * Shows, page by page, the users who performed one stat_type action on a post, and keeps their
 * follow and favorite flags in step with event bus updates. onCreate reads the post index and the
 * stat type from the arguments. onViewCreated starts the first load through requestData. The reply
 * arrives as a PostActionsEvent tagged with the post index and goes to processResponse only when
 * the tag matches. Parsed items are stamped with the stat type.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostActionAdapter;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.PostActionsEvent;
import com.raltetix.mobizen.gametalk.model.Action;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.utils.Log;

import java.util.List;

/***
 * 게시물에 특정 액션(stat_type)을 한 유저 리스트
 */
public class PostActionsFragment extends RecyclerFragment<Action> {

    public static final int TYPE_BASIC = 0;
    public static final int TYPE_FROM = 1;

    private PostActionAdapter adapter;

    /**
     * Post index from the arguments, -1 when absent; its string form is also the tag that filters
     * replies.
     */
    private long event_idx;
    public String type_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before onCreate; a null bundle would throw here.
        event_idx = getArguments().getLong("event_idx", -1);
        type_name = getArguments().getString("stat_type");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new PostActionAdapter(items, R.layout.view_post_like);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        PostActionsEvent callback = new PostActionsEvent(is_new);
        callback.tag = String.valueOf(event_idx);
        // Asks for 20 rows of current_page; parsePage decides the last page by comparing the count
        // against REQ_PAGECOUNT.
        Requestor.getActionList(event_idx, type_name, current_page, 20, callback);
    }

    public void onEvent(PostActionsEvent event) {
        Log.i("GTag-Like", "onEvent(PostActionsEvent event)");
        Log.ij("GTag-Like", String.valueOf(event.response));

        // Other open lists receive the same events, so only replies tagged with this post's index
        // are handled.
        if (event.isMine(String.valueOf(event_idx))) {
            processResponse(event);
        }
    }

    @Override
    protected List<Action> parseItems(JsonElement data) {
        List<Action> items = new ListModel<>(Action.class).fromJson(data);

        for (Action item : items) {
            // Overwrites type_name on each parsed item with the stat type this list was opened
            // for.
            item.type_name = type_name;
        }

        return items;
    }

    @Override
    protected void parsePage(Response.Option option) {
        // 페이지 처리는 parsePage(int)에서 수행
    }

    @Override
    protected void parsePage(int resCount) {
        // A short page ends loading, e.g. with REQ_PAGECOUNT of 20, a reply of 7 rows marks the
        // last page; a full page keeps more loading enabled.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    /**
     * ===============================================================================
     * FOLLOW EVENT
     * ===============================================================================
     */
    public void onEvent(FollowEvent event) {

        // Failed or absent replies change nothing; the loop does not stop at the first match, so
        // every row of that user is updated.
        if (event.response != null && event.response.is_success()) {
            final int SIZE = items.size();
            for (int i = 0; i < SIZE; i++) {
                Action item = items.get(i);

                // 내가 선택된 유저일 경우 체크
                if (item.user_idx == event.user.user_idx) {
                    item.follow_yn = event.user.follow_yn;
                    recycler_view.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * ===============================================================================
     * FAVORITE EVENT
     * ===============================================================================
     */
    public void onEvent(FavoriteUserToggleEvent event) {

        if (event.response != null && event.response.is_success()) {
            final int SIZE = items.size();
            for (int i = 0; i < SIZE; i++) {
                Action item = items.get(i);

                // 내가 선택된 유저일 경우 체크
                if (item.user_idx == event.user_idx && event.toAdd) {
                    item.favorite_yn = "Y";
                    item.follow_yn = "Y";
                    recycler_view.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }
}
