/*
 * Abstract base for lists of user cards. It sets vertical spacing, binds a UserAdapter, parses
 * each reply off the main thread, and patches the follow and favorite flags of rows already shown
 * when matching events arrive. Subclasses supply the request and route their list events into
 * processResponse.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.search.UserAdapter;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public abstract class UserListFragment extends RecyclerFragment<User> {
    protected UserAdapter adapter;

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Converts 10 dp to pixels for the current screen density, and uses that as the vertical
        // gap between cards.
        int spacing = DisplayUtils.dpToPx(appContext, 10.0F);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    @Override
    protected RecyclerView.Adapter initAdapter(){
        adapter = new UserAdapter(items, R.layout.view_user_card);
        return adapter;
    }

    @Override
    protected List<User> parseItems(JsonElement responseData) {
        return ((new ListModel<User>(User.class)).fromJson(responseData));
    }

    @Override
    protected void processResponse(final APIListEvent event) {
        // JSON parsing runs in an AsyncTask so it stays off the main thread. A missing or failed
        // reply only ends the loading and swipe indicators.
        if(event.response != null && event.response.is_success()){
            (new AsyncTask<Void, Void, List<User>>() {
                @Override
                protected List<User> doInBackground(Void... voids) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<User> result) {
                    super.onPostExecute(result);
                    // The fragment may have been detached by the time parsing finishes. In that
                    // case the items are discarded and no UI call is made.
                    if(isAdded()) {
                        if (event.is_new) {
                            // A new load replaces the list and clears the last-page flag, so
                            // parsePage can decide it again for this first page.
                            clear();
                            adapter.setLastPageReached(false);
                        }
                        // The page flags are set before the items are added, and the indicators
                        // are stopped last.
                        parsePage(event.response.response_option);
                        parsePage(result.size());
                        addItems(result);
                        notifyItemProcessingFinished(); // loading 처리 종료, swipe_refresh 처리 종료
                    }
                }
            }).execute();
        }else{
            notifyItemProcessingFinished(); // loading 처리 종료, swipe_refresh 처리 종료
        }
    }


    public void onEvent(FollowEvent event) {
        if (event.response != null && event.response.is_success()) {
            // indexOf relies on User.equals. Only follow_yn is copied onto the existing object, so
            // its other fields are kept.
            int position = items.indexOf(event.user);
            if (position >= 0) {
                User preUser = items.get(position);
                preUser.follow_yn = event.user.follow_yn;
                items.set(position, preUser);
                recycler_view.getAdapter().notifyItemChanged(position);
            }
        }
    }


    public void onEvent(FavoriteUserToggleEvent event) {
        if (event.response != null && event.response.is_success()) {
            // An empty or null list has no row to update.
            if (items == null || items.size() <= 0) {
                return;
            }

            int SIZE = items.size();
            for (int i = 0; i < SIZE; i++) {
                User user = items.get(i);
                // Every entry in the list with a matching user_idx is visited. The position that
                // gets updated is taken from indexOf, so it is the first entry equal to user.
                if (user.user_idx == event.user_idx) {
                    int position = items.indexOf(user);
                    if (position < 0) {
                        return;
                    }

                    User preUser = items.get(position);
                    // When is_favorite() is true, both the favorite and follow flags become "Y".
                    // Otherwise only favorite becomes "N", and follow is left as it was.
                    if (preUser.is_favorite()) {
                        preUser.favorite_yn = "Y";
                        preUser.follow_yn = "Y";
                    } else {
                        preUser.favorite_yn = "N";
                    }

                    items.set(position, preUser);
                    recycler_view.getAdapter().notifyItemChanged(position);
                }
            }
        }
    }
}
