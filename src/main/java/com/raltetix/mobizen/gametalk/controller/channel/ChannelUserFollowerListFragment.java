/*
 * Lists the users who follow one channel, whose index comes from the fragment arguments. The list
 * is requested as soon as the fragment is created. Responses are tagged and filtered so only this
 * fragment's follower results are applied. Follow changes from elsewhere are copied into the
 * matching list entry.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.Bundle;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.user.UserListFragment;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowersEvent;
import com.raltetix.mobizen.gametalk.model.User;

public class ChannelUserFollowerListFragment extends UserListFragment  {
    /**
     * Sent with each request and checked on each response, so follower results meant for other
     * screens are ignored.
     */
    final String TAG = "ChannelUserFollowerListFragment";

    private long channel_idx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before refreshManually because the request uses channel_idx, and without
        // arguments it stays 0.
        fetchUserIdx();

        refreshManually();
    }

    @Override
    public void onResume() {
        super.onResume();

        GameDuckTracker.getInstance().screen(getString(R.string.ga_screen_channel_follower, channel_idx));
    }

    private void fetchUserIdx() {
        Bundle bundle = getArguments();

        if (bundle != null)
            channel_idx = getArguments().getLong("channel_idx");
    }

    @Override
    protected void requestData(boolean is_new) {
        FollowersEvent event = new FollowersEvent(is_new);
        event.tag = TAG;
        // Uses an empty query and the "best" option with the shared page counter and page size.
        Requestor.searchUsersChannel("", channel_idx, "best", current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(FollowersEvent event) {
        if (event.isMine(TAG))
            processResponse(event);
    }

    @Override
    public void onEvent(FollowEvent event) {

        // Failed or unanswered follow calls leave the list unchanged.
        if (event.response == null || event.response.is_success() == false)
            return;

        if (event.user == null)
            return;

        // Matches by user_idx and copies the new follow state, but only a change to "Y" redraws
        // the list; an unfollow updates the model and shows on the next redraw.
        for (User user : items) {
            if (event.user.user_idx == user.user_idx) {
                user.follow_yn = event.user.follow_yn;
                if (user.follow_yn.equalsIgnoreCase("Y")) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    protected void parsePage(int resCount) {
        // Fewer than REQ_PAGECOUNT results marks the last page; a full page keeps loading enabled.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else
            adapter.setLastPageReached(false);
    }
}
