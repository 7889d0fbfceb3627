/*
 * Loads the follower-suggestion page: requestData sends two page-1 requests, for recommended users
 * and for same-channel followers, and each answer comes back through an EventBus onEvent handler.
 * A successful response is parsed into Followers on a background AsyncTask; then, on the UI
 * thread, its size decides whether the last page is reached and the items are appended to the
 * shared list. Each call to notifyItemProcessingFinished, including the failure paths, enables the
 * activity's Done item. Back and home events are handled here first, clearing follow data before
 * the activity is asked to go back.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.adapter.FollowerAdapter;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.data.Followers;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.event.FollowersEvent;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.event.RecommendedFollowersEvent;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.event.UserFollowerActionBarEvent;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

import java.util.List;

public class UserFollowersFragment extends UserFollowersRecyclerFragment {
    boolean renewal = false;

    public UserFollowersFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; "fragment.args" selects add-followers mode, which
        // skips adapter.release on back.
        isAddFollowers = getArguments().getBoolean("fragment.args");
        setTag();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshManually();
    }

    private void setTag() {
        // Keeps a tag that is already set, otherwise takes it from the arguments; getBottomOffset
        // calls tag.equals, so the tag must be non-null by then.
        if (tag == null) {
            tag = getArguments().getString("fragment_tag");
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The base call already added the offset to the existing top padding; setting it again
        // makes the top padding exactly getTopOffset, so 8 plus 100 becomes 100.
        recycler_view.setPadding(0, getTopOffset(), 0, 0);
    }

    @Override
    protected int getTopOffset() {
        return getResources().getDimensionPixelSize(R.dimen.tab_height) + getResources().getDimensionPixelSize(R.dimen.game_choise_header_height);
    }

    @Override
    protected int getBottomOffset() {
        // Only the "installedGame" tag reserves bottom space, as the sum of three dimensions;
        // every other tag gets 0.
        if (tag.equals("installedGame"))
            return getResources().getDimensionPixelSize(R.dimen.game_choice_user_game_add_height) + getResources().getDimensionPixelSize(R.dimen.game_choice_user_game_add_button_height) + getResources().getDimensionPixelSize(R.dimen.game_choise_header_height);
        else
            return 0;
    }

    @Override
    protected void setLastItem(boolean isLast) {
        super.setLastItem(isLast);
    }

    @Override
    protected void setLastItemsView() {
    }

    public void onEvent(UserFollowerActionBarEvent action) {
        switch (action.type) {
            case UserFollowerActionBarEvent.BUTTON_EVENT_HOME:
            case UserFollowerActionBarEvent.BUTTON_EVENT_BACK:
                // Clears follows, the shared GameFollowsList and the adapter before the activity
                // goes back; release runs only outside add-followers mode.
                onFollowDestory(true);
                if (!isAddFollowers) {
                    adapter.release();
                }

                ((UserFollowersActivity) getActivity()).onButtonEvent(action);
                break;
            case UserFollowerActionBarEvent.BUTTON_EVENT_DONE:
                ((UserFollowersActivity) getActivity()).onButtonEvent(action);
                break;
            default:
                break;
        }
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new FollowerAdapter(appContext, activity.getSupportFragmentManager(), items, R.layout.layout_add_followers);
        // The cast assumes the host is UserFollowersActivity.
        boolean isFromInitialStep = ((UserFollowersActivity) getActivity()).getIsFromInitialStep();
        if (isFromInitialStep) { //더보기 버튼 보여주지 않음
            adapter.setMoreViewMode(false);
        } else { //더보기 버튼 보여줌
            adapter.setMoreViewMode(true);
        }
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        // Both requests carry the same is_new and tag and always ask for page 1; their answers
        // arrive in the two onEvent handlers below and append to the same item list in the order
        // they are processed.
        RecommendedFollowersEvent recommendedFollowersEvent = new RecommendedFollowersEvent(is_new, tag);
        Requestor.getRecommendedUsers(1, recommendedFollowersEvent);
        FollowersEvent followersEvent = new FollowersEvent(is_new, tag);
        Requestor.getSameChannelFollowers(1, 10, followersEvent);
    }

    protected void requestForce(boolean is_new) {
        FollowersEvent followersEvent = new FollowersEvent(is_new, tag);
    }

    @Override
    public void onEvent(FollowersEvent event) {
        if (event.response != null && event.response.is_success()) {
            processFollowersResponse(event);
        } else {
            notifyItemProcessingFinished();
        }
    }

    /**
     * 추천 유저 호출
     * @param event
     */
    public void onEvent(RecommendedFollowersEvent event) {
        if (event.response != null && event.response.is_success()) {
            processFollowersResponse(event);
        } else {
            notifyItemProcessingFinished();
        }
    }


    protected void processFollowersResponse(final APIListEvent event) {
        if (event.response != null && event.response.is_success()) {

            // Parsing runs off the UI thread, and onPostExecute runs on it, where the list and
            // adapter are changed.
            new AsyncTask<Void, Void, List<Followers>>() {
                @Override
                protected List<Followers> doInBackground(Void... voids) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<Followers> items) {
                    super.onPostExecute(items);
                    parsePage(event.response.response_option);
                    // Example: 10 parsed items is below FOLLOWERS_LIST_SIZE (27), so the last page
                    // is marked; with two responses, the one processed last decides the flag.
                    parsePage(items.size());
                    addItems(items);
                }
            }.execute();
        } else {
            notifyItemProcessingFinished();
        }
    }

    @Override
    protected void parsePage(int resCount) {

        // Both branches set isLast, which gates paging in scrollBottomReached, and also set the
        // matching adapter flag.
        if (resCount < FOLLOWERS_LIST_SIZE) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
            setLastItem(true);
        } else {
            adapter.setLastPageReached(false);
            setLastItem(false);
        }

    }

    @Override
    protected void parsePage(Response.Option option) {
    }

    @Override
    protected void addItems(List<Followers> items) {
        super.addItems(items);
    }

    @Override
    protected void notifyItemProcessingFinished() {
        ((UserFollowersActivity) getActivity()).updateMenuDone(true);
        super.notifyItemProcessingFinished();
    }
}
