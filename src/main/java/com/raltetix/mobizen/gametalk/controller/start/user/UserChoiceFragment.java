/*
 * Shows recommended users in a three-column grid and lets the user follow or unfollow several of
 * them at once from the done menu item. Data flows from requestData through Requestor into a
 * UserRecommendEvent that comes back to onEvent, which hands it to the base class processResponse,
 * with parseItems turning the JSON into User objects. The adapter keeps per-position checked state
 * that the done handler reads against the shared items list, so indices in both must line up. The
 * choose-all toggle must be bound before initAdapter runs, since the adapter attaches a click
 * listener to it.
 */
package com.raltetix.mobizen.gametalk.controller.start.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.InjectView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.GridSpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.MeUpdateEvent;
import com.raltetix.mobizen.gametalk.event.api.UserRecommendEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 추천 유저를 받아와서 follow 할 수 있도록 처리
 */
public class UserChoiceFragment extends RecyclerFragment<User> {

    /**
     * Bound by the generated injector; the adapter sets its checked state and handles its clicks.
     */
    @InjectView(R.id.tv_choice_all)
    CheckedTextView tv_choice_all;

    /**
     * Kept so the done handler can read the checked positions; null until initAdapter has run, in
     * which case done sends nothing.
     */
    private UserThumbAdapter adapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the done item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                if(adapter!=null) {
                    SparseBooleanArray array = adapter.getChecked();
                    int size = items.size();
                    int follow = 0;
                    for (int i = 0;i < size;i++) {
                        User user = items.get(i);
                        // SparseBooleanArray.get returns false for positions never set, so
                        // untouched users are skipped.
                        boolean checked = array.get(i);
                        if(checked) {
                            FollowEvent followEvent = new FollowEvent();
                            followEvent.user = user;
                            // An already-followed checked user is unfollowed, any other checked
                            // user is followed; for example, two unfollowed and one followed user
                            // checked gives follow = 1 + 1 - 1 = 1.
                            if(followEvent.user.follow_yn!=null && StringUtils.getStringToBoolean(followEvent.user.follow_yn)) {
                                follow--;
                                followEvent.reqFollow = "N";
                                Requestor.unfollowUser(followEvent.user.user_idx, followEvent);
                            } else {
                                follow++;
                                followEvent.reqFollow = "Y";
                                Requestor.followUser(followEvent.user.user_idx, followEvent);
                            }
                        }
                    }
                    // A follow request adds 1 and an unfollow request subtracts 1; the net change
                    // goes to following_count before it is stored and MeUpdateEvent is posted.
                    if(follow!=0) {
                        User me = AccountHelper.getMe();
                        me.following_count += follow;
                        AccountHelper.putMe(me);
                        EventBus.getDefault().post(new MeUpdateEvent());
                    }
                }
                break;
            default:
                break;
        }
        // Returns the base result rather than true, so handling done here does not report the item
        // as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choice_user, container, false);
    }

    @Override public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first page as soon as the view exists.
        refreshManually();
    }

    @Override protected RecyclerView.LayoutManager initLayoutManager() {
        return new GridLayoutManager(activity, 3);
    }

    @Override protected RecyclerView.ItemDecoration initItemDecoration() {
        // Three dp converted to pixels for the gap between grid cells.
        int spacing = DisplayUtils.dpToPx(appContext, 3.0F);
        return new GridSpacingItemDecoration(spacing);
    }

    @Override protected RecyclerView.Adapter initAdapter() {
        // The adapter shares the fragment's items list, so checked positions match indices into
        // items.
        adapter = new UserThumbAdapter(items, R.layout.layout_user_thumb);
        adapter.setCheckAllToggler(tv_choice_all);
        return adapter;
    }

    @Override protected void requestData(boolean is_new) {
        UserRecommendEvent event = new UserRecommendEvent(is_new);
        // The result arrives later as the same event object in onEvent.
        Requestor.getRecommendedUsers(current_page, event);
    }

    /**
     * EventBus delivers events to methods with this name by parameter type.
     */
    public void onEvent(UserRecommendEvent event) {
        processResponse(event);
    }

    @Override protected List<User> parseItems(JsonElement json) {
        return new ListModel<User>(User.class).fromJson(json);
    }

    @Override protected void scrollBottomReached() {
        // Only flags the end of the list; no further page request is made here.
        is_last_reached = true;
    }

}
