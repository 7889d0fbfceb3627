/*
 * Shows a fixed list of users passed in as a JSON string, with no network paging. The list is
 * parsed once in onCreate, the host activity is closed when the list is empty, and requestData
 * only reports the load as finished. A delivered FollowEvent copies the new follow state onto
 * matching users and refreshes the adapter.
 */
package com.raltetix.mobizen.gametalk.controller.follow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.search.UserAdapter;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;

import java.util.ArrayList;
import java.util.List;

public class FollowGroupListFragment extends RecyclerFragment<User> {

    public static final String EXTRA_USERS_JSON = "users_json";

    UserAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;
        // Saved state that holds the list is preferred over arguments. A missing key yields "", which gives no items.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_USERS_JSON)) {
            bundle = savedInstanceState;
        } else if (getArguments() != null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            String userJson = bundle.getString(EXTRA_USERS_JSON, "");
            // Parses the JSON array into User objects; when the screen is opened from a group row,
            // the string is the one built by FollowFindGridAdapter.showGroupFollow.
            items = (ArrayList) new ListModel<>(User.class).fromString(userJson);
        }

        if (items == null || items.isEmpty()) {
            // With no users there is nothing to show, so the host activity is finished.
            activity.finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_recycler, container, false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        adapter.notifyDataSetChanged();
        // All users are already loaded, so the adapter is told the last page is reached and no
        // further page is expected.
        adapter.setLastPageReached(true);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new UserAdapter(items, R.layout.view_follow_find_user);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        // Nothing is fetched because the items come from the bundle, so the load is reported
        // finished at once; parsePage and parseItems stay empty for the same reason.
        notifyItemProcessingFinished();
    }

    @Override
    protected void parsePage(int resCount) {

    }

    @Override
    protected List<User> parseItems(JsonElement data) {
        return null;
    }

    public void onEvent(FollowEvent event) {
        if (event.user != null) {
            long follow_user_idx = event.user.user_idx;

            boolean is_checked = false;
            // The loop does not stop at the first match, so duplicate entries for the same user
            // all get the new follow_yn. The adapter is refreshed only when at least one entry
            // matched.
            for (User user : items) {
                if (user.user_idx == follow_user_idx) {
                    user.follow_yn = event.user.follow_yn;
                    is_checked = true;
                }
            }

            if (is_checked) {
                adapter.notifyDataSetChanged();
            }

        }
    }
}
