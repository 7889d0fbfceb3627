/*
 * Fills a three-column grid with two kinds of cells. The first six positions are recommended
 * groups, and every later position is a full-width row of users from the same channel.
 * onViewCreated makes six empty placeholders in followsGroup and requests the groups. requestData
 * pages users in blocks of 10. processResponse parses each user page off the main thread, and on a
 * fresh load puts followsGroup in front of it. When the group response arrives, the six cells at
 * the head of items are swapped for the real groups. The follow handlers then update follow flags
 * in place, and each group's isFollowed, inside the shared items list.
 */
package com.raltetix.mobizen.gametalk.controller.follow;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowGroupEvent;
import com.raltetix.mobizen.gametalk.event.api.RecommandGroupEvent;
import com.raltetix.mobizen.gametalk.event.api.RecommandUserEvent;
import com.raltetix.mobizen.gametalk.model.FollowsFind;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowFindFragment extends RecyclerFragment<FollowsFind> {

    FollowFindGridAdapter adapter;
    boolean isViewCreated = false;

    /**
     * Group cells to place at the head of the list: empty at first, six placeholders after
     * onViewCreated, then the parsed groups once the group response succeeds.
     */
    List<FollowsFind> followsGroup = new ArrayList<>();
    List<FollowsFind> followsUsers = new ArrayList<>();

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_more_friendfind);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter is built over items; the event handlers below change items directly and then
        // call notifyDataSetChanged on this adapter.
        adapter = new FollowFindGridAdapter(this.items);
        adapter.setCreatedScreenName(getScreenName());
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);

        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 to 5 take one of three spans each, forming two rows of three group
                // cells; position 6 and later take all three spans, so each user item fills a row.
                int ret = 1;
                if (position > 5) {
                    ret = 3;
                }

                return ret;
            }
        };
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

        return gridLayoutManager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placeholders are made before the request goes out, so a fresh user page can already
        // reserve the six group slots while the group response is pending.
        makeDefaultFollowGroupData();
        requestFollowGroup();
        isViewCreated = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isViewCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_friend, container, false);
    }

    private void requestFollowGroup() {
        RecommandGroupEvent event = new RecommandGroupEvent(true);
        Requestor.getRecommendGroupUserFollowers(event);
    }

    private void requestFollowUser(boolean is_new) {
        // The page size is reset to 10 before each request; parsePage(int) treats any page shorter
        // than this as the last one.
        REQ_PAGECOUNT = 10;
        RecommandUserEvent event = new RecommandUserEvent(is_new);
        Requestor.getSameChannelFollowers(current_page, REQ_PAGECOUNT, event);
    }

    @Override
    protected void requestData(boolean is_new) {
        requestFollowUser(is_new);
    }

    private void makeDefaultFollowGroupData() {
        // six empty placeholders for the group cells until the real groups arrive
        followsGroup = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            FollowsFind group = new FollowsFind();
            followsGroup.add(group);
        }
    }

    /**
     * Removes exactly six cells from the front, so items must start with at least six group cells
     * whenever it is not empty.
     */
    private void deleteDefaultFollowGroupData() {
        if (items.size() != 0) {
            for (int i = 0; i < 6; i++) {
                items.remove(0);
            }
        }

    }

    public void onEvent(RecommandGroupEvent event) {
        if (event.response == null) {
            return;
        }

        if (!event.response.is_success()) {
            return;
        }

        // Replaces the placeholders, so any later fresh user load puts the real groups in front
        // instead.
        followsGroup = new ListModel<FollowsFind>(FollowsFind.class).fromJsonEx(event.response.response_data);

        if (items.size() >= 0) {
            // If user pages are already shown, the six cells at the head are dropped and the
            // parsed groups are inserted at index 0. If items is empty, nothing is removed and the
            // groups become the first entries.
            deleteDefaultFollowGroupData();
            items.addAll(0, followsGroup);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(RecommandUserEvent event) {

        if (event.response != null && event.response.is_success()) {
            processResponse(event);
        } else {
            // A failed or empty user response still signals the end of processing, so the base
            // fragment's loading state finishes.
            notifyItemProcessingFinished();
        }
    }

    /**
     * Marks every user in the followed group as following, then copies that state to each other
     * cell that shows the same users.
     */
    public void onEvent(FollowGroupEvent event) {
        if (event.response == null) {
            return;
        } // end if

        if (!event.response.is_success()) {
            return;
        } // end if

        // A group index of -1 carries no group to match, so nothing changes.
        if (event.recommend_group_idx == -1) {
            return;
        } // end if

        ArrayList<Long> user_list = new ArrayList<Long>();
        for (FollowsFind item : items) {
            if (item.user_recommend_group_rule == null) {
                continue;
            } // end if

            if (item.user_recommend_group_rule.recommend_group_idx == event.recommend_group_idx) {

                for (User user : item.users) {
                    user.follow_yn = "Y";
                    user_list.add(user.user_idx);
                } // end for

                item.user_recommend_group_rule.isFollowed = true;
            } // end if
        } // end for

        // Second pass, for each collected user: a single-user cell with that index is set to "Y".
        // Any cell with a user list sets that user to "Y" and recounts. Example: another group
        // holding users 7 and 11, with only 7 just followed, ends with a count of 1 of 2, so its
        // isFollowed is false.
        if (!user_list.isEmpty()) {
            for (long user_idx : user_list) {
                for (FollowsFind item : items) {
                    if (item.user_idx == user_idx) {
                        item.follow_yn = "Y";
                    } else {
                        if (item.users == null || item.users.isEmpty()) {
                            continue;
                        } // end if

                        int follow_count = 0;
                        for (User user : item.users) {
                            if (user.user_idx == user_idx) {
                                user.follow_yn = "Y";
                            } // end if

                            if (user.is_following()) {
                                follow_count++;
                            } // end if
                        } // end for

                        // A group counts as followed only when every one of its users is
                        // following.
                        if (item.users.size() == follow_count) {
                            item.user_recommend_group_rule.isFollowed = true;
                        } else {
                            item.user_recommend_group_rule.isFollowed = false;
                        } // end if
                    } // end if
                } // end for
            } // end for

            adapter.notifyDataSetChanged();
        } // end if

    } // end onEvent(FollowGroupEvent event)

    /**
     * Applies one user's follow change to their own cell and to every group list that contains
     * them, then recounts each group's isFollowed the same way as the group handler.
     */
    public void onEvent(FollowEvent event) {
        if (event.user == null) {
            return;
        }

        long follow_user_idx = event.user.user_idx;
        boolean is_changed = false;
        for (FollowsFind item : items) {
            if (item.user_idx == follow_user_idx) {
                item.follow_yn = event.user.follow_yn;
                is_changed = true;
            } else {
                if (item.users == null || item.users.isEmpty()) {
                    continue;
                } // end if

                int follow_count = 0;
                for (User user : item.users) {
                    if (user.user_idx == follow_user_idx) {
                        user.follow_yn = event.user.follow_yn;
                        is_changed = true;
                    } // end if

                    if (user.is_following()) {
                        follow_count++;
                    } // end if
                } // end for

                if (item.users.size() == follow_count) {
                    item.user_recommend_group_rule.isFollowed = true;
                } else {
                    item.user_recommend_group_rule.isFollowed = false;
                } // end if
            } // end if
        } // end for

        // The adapter is refreshed only when at least one cell actually matched the user.
        if (is_changed) {
            adapter.notifyDataSetChanged();
        } // end if
    } // end public void onEvent(FollowEvent event)

    @Override
    protected void processResponse(final APIListEvent event) {

        // JSON parsing runs in doInBackground; list changes happen in onPostExecute on the main
        // thread.
        new AsyncTask<Void, Void, List<FollowsFind>>() {

            @Override
            protected List<FollowsFind> doInBackground(Void... params) {
                return parseItems(event.response.response_data);
            }

            @Override
            protected void onPostExecute(List<FollowsFind> items) {
                super.onPostExecute(items);

                // Results arriving after the fragment is detached are dropped without touching the
                // list.
                if (!isAdded()) {
                    return;
                }

                // The count is taken before the group cells are prepended, so paging sees only
                // users: 10 users plus 6 groups gives a count of 10, not 16.
                int resCount = items.size();
                if (event.is_new) {
                    clear();
                    if (followsGroup.size() > 0) {
                            // Here items is the parsed page passed to onPostExecute, not the
                            // field, so the group cells are added to the page before addItems
                            // appends it.
                            items.addAll(0, followsGroup);
                    } // end if
                } // end if

                // Both checks run in order. notifyLastPageReached fires if either check finds the
                // last page. The adapter flag keeps the result of the count check, because it runs
                // last.
                parsePage(event.response.response_option);
                parsePage(resCount);
                addItems(items);
                notifyItemProcessingFinished();
            }

        }.execute();
    }

    @Override
    protected void parsePage(Response.Option option) {
        if (!option.has_more_page(current_page)) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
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

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {

        // The base gap is the value returned by DisplayUtils.dpToPx for 5.
        int spacing = DisplayUtils.dpToPx(appContext, 5);

        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildPosition(view);
                // Only the six group cells and the first user row get offsets. For example,
                // position 2 gives (2+1)%3 == 0, so as the right column it also gets a right gap.
                // Position 6 gets a double top gap to separate the users from the groups.
                if (position == 6 || position <= 5) {
                    if (position == 6) {
                        outRect.set(0, spacing * 2, 0, 0);
                    } else if ((position + 1) % 3 == 1) {
                        outRect.set(spacing, spacing, 0, 0);
                    } else if ((position + 1) % 3 == 2) {
                        outRect.set(spacing, spacing, 0, 0);
                    } else if ((position + 1) % 3 == 0) {
                        outRect.set(spacing, spacing, spacing, 0);
                    }
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        };

    }

    @Override
    protected List<FollowsFind> parseItems(JsonElement json) {
        // Uses the same ListModel parsing as the group response, so both kinds of cell are
        // FollowsFind objects.
        return new ListModel<FollowsFind>(FollowsFind.class).fromJsonEx(json);
    }

}
