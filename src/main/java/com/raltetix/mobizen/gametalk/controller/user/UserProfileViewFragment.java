/*
 * Shows a user's profile introductions as a list in the profile screen. The list is loaded in one
 * call through Requestor.userIntroList. This fragment handles UserIntroEvent replies: list results
 * replace the items, a successful add or modify shows a toast and reloads, and a failed add or
 * modify shows an error dialog. The keyword/order refresh overloads and tab callbacks do nothing.
 * Refreshes come through the base refreshManually(), called on every view creation. parseItems
 * returns at least one element.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.user.adapter.UserProfileListAdapter;
import com.raltetix.mobizen.gametalk.event.api.UserIntroEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.UserIntro;

import java.util.ArrayList;
import java.util.List;

public class UserProfileViewFragment extends UserContentsFragment<UserIntro> implements ProfileActivity.IProfileItemList {

    public static final String TAG = "UserProfileViewFragment";

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_user_profile);
    }

    @Override
    protected void onTabSelected() {

    }

    @Override
    protected void onTabUnSelected() {

    }

    /**
     * The adapter that initAdapter builds; updateDummyView and parsePage use this field.
     */
    public UserProfileListAdapter adapter;

    @Override
    public void refreshManually(final int positionY,final String keyword, final String order) {
    }

    @Override
    public void refreshManually(final int positionY, final String order) {
    }

    @Override
    public void refreshManually(final String keyword, final String order) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tag = TAG;
        super.onCreate(savedInstanceState);
        setTopPadding(false);
        is_user_intro = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_view.setBackgroundColor(Color.WHITE);
        // Reloads on every view creation, even when items are already present.
        refreshManually();
    }


    @Override
    public void updateDummyView(int dummyHeight)
    {
        adapter.setDummyHeight(dummyHeight);
        recycler_view.getAdapter().notifyDataSetChanged();
        swipe_layout.setProgressViewOffset(false, 0, dummyHeight + 20);
    }

    @Override
    public void updateSwipeOffset(int offset)
    {
        swipe_layout.setProgressViewOffset(false, 0, offset + 20);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new UserProfileListAdapter(items, dummyHeight, user_idx);
        return adapter;
    }


    @Override
    protected void requestData(boolean is_new) {
        // The list comes in a single call, so requests for later pages are ignored.
        if (is_new) {
            UserIntroEvent event = new UserIntroEvent(is_new, makeTag(), UserIntroEvent.TYPE_LIST);
            Requestor.userIntroList(user_idx, event);
        }
    }

    public void onEvent(UserIntroEvent event){

        // The success branch also needs a tag match. The failure branch checks only the type, so
        // any failed add or modify shows the dialog.
        if(event != null && event.response.is_success()) {
            if (event.isMine(makeTag())) {
                /*
                 * UI Update
                 * */
                if (event.getType() == UserIntroEvent.TYPE_LIST) {
                    // A fresh load clears first, so a reload replaces the list rather than
                    // appending to it.
                    if (event.is_new)
                        items.clear();
                    addItems(parseItems(event.response.response_data));
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), R.string.toast_user_profile_update_confirm, Toast.LENGTH_SHORT).show();
                    // After an add or modify succeeds, the list is fetched again to show the
                    // stored text.
                    requestData(true);
                }
                // Runs for both list and update replies, so the base class can end its loading
                // state either way.
                notifyItemProcessingFinished();
            }

        } else if (event != null && !event.response.is_success() &&
                (event.getType() == UserIntroEvent.TYPE_ADD || event.getType() == UserIntroEvent.TYPE_MODIFY)) {
            GameDuckDialog dialog = new GameDuckDialog.Builder(getContext())
                    .setMessage(getString(R.string.popup_user_profile_fail_err))
                    .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                    })
                    .create();

            dialog.show();
        }
    }


    @Override
    protected void parsePage(int resCount){
        // Same rule as the post list: nothing loaded and nothing returned gives the empty state.
        // With a page size of 20, a reply of 3 marks the last page.
        if (items.size() == 0 && resCount == 0)
        {
            adapter.setEmptyItems(true);
            adapter.setLastPageReached(false);
        }
        else {
            if (resCount < REQ_PAGECOUNT) {
                adapter.setLastPageReached(true);
            } else if (resCount == REQ_PAGECOUNT) {
                adapter.setLastPageReached(false);
            }
            adapter.setEmptyItems(false);
        }
    }

    // Data parsing for UI updating.
    @Override
    protected List<UserIntro> parseItems(JsonElement json) {
        // A null parse becomes an empty list. An empty list then gets one blank UserIntro, so an
        // empty reply yields a single row.
        List<UserIntro> userIntros = new ListModel<UserIntro>(UserIntro.class).fromJsonEx(json);
        if (userIntros == null) {
            userIntros = new ArrayList<UserIntro>();
        }
        if(userIntros.size() == 0) {
            userIntros.add(new UserIntro());
        }
        return userIntros;
    }

}
