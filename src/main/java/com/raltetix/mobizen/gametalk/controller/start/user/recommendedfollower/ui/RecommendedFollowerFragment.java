/*
 * Shows the list of recommended group followers inside RecommendedFollowerActivity and follows
 * them when Done is pressed. When the view is created it requests the groups. The response is
 * parsed in the background, stored in groupFollowersesList, and handed to the adapter together
 * with the last-page state. A DONE action bar event starts followRecommendedUser with that list
 * and the activity's static RecommendedFollower. The completion event then posts UserFollowerEvent
 * if the follow reported success and passes the action back to the activity. Several methods cast
 * getActivity() to RecommendedFollowerActivity, so the fragment must be hosted there.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.event.FollowersEvent;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.adapter.RecommendedFollowerAdapter;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data.RecommendedFollower;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data.RecommendedGroupFollowers;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event.RecommendedActionBarEvent;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event.RecommendedGroupFollowersEvent;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event.RecommendedUserFollowerEvent;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event.UserFollowerEvent;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RecommendedFollowerFragment extends RecommendedFollowerRecyclerFragment {

    /**
     * Each successful response replaces this list rather than adding to it. followerUser sends it
     * when Done is pressed.
     */
    List<RecommendedGroupFollowers> groupFollowersesList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the result of the latest followRecommendedUser call. The completion handler reads it
     * to decide whether to post UserFollowerEvent.
     */
    boolean renewal = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // request recommended group followers list
        RecommendedGroupFollowersEvent event = new RecommendedGroupFollowersEvent(true);
        Requestor.getRecommendGroupFollowers(event);
        refreshManually();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        recycler_view.setPadding(0, getTopOffset(), 0, 0);

    }

    @Override
    protected int getTopOffset() {
        // The top padding clears the tab bar and the header. For example, a 48px tab plus a 40px
        // header gives 88px.
        return getResources().getDimensionPixelSize(R.dimen.tab_height) + getResources().getDimensionPixelSize(R.dimen.game_choise_header_height);
    }

    @Override
    protected int getBottomOffset() {
        int bottomIdent = 0;
        // Only the "installedGame" tag gets bottom space, the sum of three dimensions; every other
        // tag gets 0.
        if(tag.equals("installedGame"))
            bottomIdent = getResources().getDimensionPixelSize(R.dimen.game_choice_user_game_add_height) + getResources().getDimensionPixelSize(R.dimen.game_choice_user_game_add_button_height) + getResources().getDimensionPixelSize(R.dimen.game_choise_header_height);
        return bottomIdent;
    }

    // onBackPressed Event
    public void onEvent(RecommendedActionBarEvent action) {
        // For home and back, the adapter is released unless isAddFollowers is set, then the
        // activity performs the back action. DONE starts following instead.
        switch (action.type) {
            case RecommendedActionBarEvent.BUTTON_EVENT_HOME:
            case RecommendedActionBarEvent.BUTTON_EVENT_BACK:
                if(!isAddFollowers)
                    adapter.release();
                ((RecommendedFollowerActivity) getActivity()).onButtonEvent(action);
                break;

            case RecommendedActionBarEvent.BUTTON_EVENT_DONE:
                followerUser(action);
                break;
        }
    }

    public void followerUser(RecommendedActionBarEvent action) {
        RecommendedUserFollowerEvent event = new RecommendedUserFollowerEvent(action);
        // The activity's follower data is null if its count response has not arrived yet.
        followRecommendedUser(event, groupFollowersesList, RecommendedFollowerActivity.getRecommendedFollower());
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new RecommendedFollowerAdapter(appContext, items);
        adapter.setOnFollowersAddEventListener(onFollowersAddEventListener);
        return adapter;
    }

    /**
     * Accepts every group click by returning true.
     */
    private RecommendedFollowerAdapter.OnFollowersAddEventListener onFollowersAddEventListener = new RecommendedFollowerAdapter.OnFollowersAddEventListener() {
        @Override
        public boolean onFollowersClickEvent(RecommendedGroupFollowers followers) {
            return true;
        }
    };

    @Override
    protected void requestData(boolean is_new) {
    }

    @Override
    protected boolean followRecommendedUser(APIEvent event, List<RecommendedGroupFollowers> groupFollowersesList, RecommendedFollower recommendedFollower) {
        // Cleared first so that a result from an earlier call cannot carry over. The progress
        // shown here is dismissed in the RecommendedUserFollowerEvent handler.
        renewal = false;
        showProgress(0);
        renewal = super.followRecommendedUser(event, groupFollowersesList, recommendedFollower);
        return renewal;
    }

    /**
     * The handler runs after following completes. UserFollowerEvent is posted only if the follow
     * call returned true. The original action is then passed to the activity; for DONE this
     * rebuilds the menu. Finally the follow state is torn down and progress is dismissed.
     */
    public synchronized void onEvent(RecommendedUserFollowerEvent event) {
        if(renewal) {
            UserFollowerEvent eventFollow = new UserFollowerEvent();
            EventBus.getDefault().post(eventFollow);
        }
        ((RecommendedFollowerActivity) getActivity()).onButtonEvent(event.action);
        onFollowDestory(true);
        dismissProgress();
    }

    protected void requestForce(boolean is_new) {
        FollowersEvent event = new FollowersEvent(is_new, tag);
    }


    /**
     * A failed response still ends processing, so the Done item is shown either way.
     */
    public void onEvent(RecommendedGroupFollowersEvent event) {
        if (event.response != null && event.response.is_success()) {
            processRecommendedGroupResponse(event);
        } else {
            notifyItemProcessingFinished();
        }
    }

    protected void processRecommendedGroupResponse(final APIListEvent event) {
        if (event.response != null && event.response.is_success()) {
            new AsyncTask<Void, Void, List<RecommendedGroupFollowers>>() {
                @Override
                protected List<RecommendedGroupFollowers> doInBackground(Void... params) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<RecommendedGroupFollowers> items) {
                    super.onPostExecute(items);
                    // If the fragment is no longer attached, the results are dropped and no
                    // processing-finished call is made.
                    if (getActivity() == null)
                        return;
                    groupFollowersesList = items;
                    // The Option overload does nothing here. Paging is decided only by the item
                    // count on the next line.
                    parsePage(event.response.response_option);
                    parsePage(items.size());
                    addItems(items);
                    notifyItemProcessingFinished();
                }
            }.execute();
        } else {
            notifyItemProcessingFinished();
        }
    }

    @Override
    protected void parsePage(int resCount) {
        // A page with fewer items than FOLLOWERS_LIST_SIZE is the last one. A full page, equal to
        // the size, is not.
        if(resCount < FOLLOWERS_LIST_SIZE) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else
            adapter.setLastPageReached(false);
    }

    @Override
    protected void parsePage(Response.Option option) {
    }

    @Override
    protected void addItems(List<RecommendedGroupFollowers> follwersList) {
        super.addItems(follwersList);
    }

    @Override
    protected void notifyItemProcessingFinished() {
        ((RecommendedFollowerActivity) getActivity()).updateMenuDone(true);
        super.notifyItemProcessingFinished();
    }

}
