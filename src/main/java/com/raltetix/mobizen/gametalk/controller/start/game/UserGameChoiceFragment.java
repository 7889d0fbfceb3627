/*
 * Shows the games the user follows in a list fed by GameAdapter and lets the user unfollow them in
 * an edit mode. Pages are requested with Requestor.getFollowingGameChannels. They come back as
 * GamesEvent, are filtered by tag and go to processResponse, and parsePage then marks the last
 * page. Toolbar actions arrive as UserGameButtonAction: the editor button turns the adapter's edit
 * mode on, and the done button submits the follow changes held in the shared GameFollowsList. On
 * success the affected channels are dropped from items and the list is refreshed. Outside edit
 * mode a tap looks the channel up and opens its detail screen.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.start.game.adapter.GameAdapter;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceAddButtonAction;
import com.raltetix.mobizen.gametalk.event.api.GameFollowSearchEvent;
import com.raltetix.mobizen.gametalk.event.api.GamesEvent;
import com.raltetix.mobizen.gametalk.event.api.GamesInstalledEvent;
import com.raltetix.mobizen.gametalk.event.api.UserGameButtonAction;
import com.raltetix.mobizen.gametalk.event.api.UserGameFollowEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserGameChoiceFragment extends GameChoiceRecyclerFragment {
    /**
     * Stays false until the first onResume. The first resume therefore leaves loading to
     * refreshManually in onViewCreated, and only later resumes re-request when the list is empty.
     */
    boolean isCreated = false;
    /**
     * GameAdapter calls this on every tile tap. Returning false makes the adapter undo the check
     * toggle it has already applied.
     */
    private GameAdapter.OnGameAddEventListener onGameAddEventListener = new GameAdapter.OnGameAddEventListener() {
        @Override
        public boolean onGameClickEvent(Channel channel) {
            boolean result = true;
            // In edit mode the tap is a follow toggle, so the only job here is to veto it.
            if (((UserGameChoiceActivity)getActivity()).isEditMode()) {
                // When isLastGameChoice reports true, returning false leaves the tile checked, so
                // this tap cannot uncheck it.
                if (isLastGameChoice()) {
                    showWarningDialog(R.string.game_edit_warning);
                    result = false;
                }
            } else {
                // Outside edit mode, any pending follow changes and new-follow marks are discarded
                // before the tapped channel is fetched by id. The reply is handled in
                // onEvent(GameFollowSearchEvent).
                showProgress(0);
                onFollowDestory(true);
                gameFollowsList.newFollowClear();
                GameFollowSearchEvent event = new GameFollowSearchEvent(channel.channel_idx);
                Requestor.getChannel(channel.channel_idx, event);
            }

            return result;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getArguments().getString("fragment_tag");
        tag = seltag;

        // Add 버튼이 한 칸을 차지하므로 요청 개수를 하나 줄임
        GAME_LIST_SIZE--;
    }

    @Override
    public void onResume() {
        // Re-requests only on a later resume that finds no follows, not on the first resume after
        // creation.
        if (isCreated && (follows == null || follows.size() == 0)) {
            requestChoices(0, 0);
        }

        isCreated = true;
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads the first page every time the view is created.
        refreshManually();
    }

    @Override
    protected int getTopOffset() {
        // Reserves the header's height as the list's top offset.
        return getResources().getDimensionPixelSize(R.dimen.game_choise_header_height);
    }

    @Override
    protected int getBottomOffset() {
        return 0;
    }

    /******************************************************************
     ************************* Event ********************************
     *****************************************************************/
    public void onEvent(UserGameButtonAction action) {
        // HOME and BACK share the same cleanup. EDITOR and EDITOR_DONE switch the adapter into and
        // out of edit mode.
        switch (action.type) {
            case UserGameButtonAction.BUTTON_EVENT_HOME: {
                // Drops pending follow changes and new marks, then frees the adapter's check state
                // and image cache before the activity acts on the button.
                onFollowDestory(true);
                gameFollowsList.newFollowClear();
                adapter.release();

                ((UserGameChoiceActivity)getActivity()).onButtonEvent(action);
                break;
            }

            case UserGameButtonAction.BUTTON_EVENT_BACK: {
                onFollowDestory(true);
                gameFollowsList.newFollowClear();
                adapter.release();

                ((UserGameChoiceActivity)getActivity()).onButtonEvent(action);
                break;
            }
            case UserGameButtonAction.BUTTON_EVENT_EDITOR: {
                isLast = false;

                // The adapter may not exist yet, so the mode switch is skipped rather than
                // failing.
                if (adapter != null) {
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }

                // Scrolls back up because the Add button row at position 0 disappears in edit
                // mode.
                scrollTop();
                ((UserGameChoiceActivity)getActivity()).onButtonEvent(action);

                break;
            }

            case UserGameButtonAction.BUTTON_EVENT_EDITOR_DONE: {
                isLast = false;

                // EDITOR_DONE submits the collected follow changes. The adapter leaves edit mode
                // in the override below or in onEvent(UserGameFollowEvent).
                followChannel(action);
                break;
            }
        }
    }

    private void followChannel(UserGameButtonAction action) {
        scrollTop();
        showProgress(0);

        // Map from channel id to the changed follow state, built from the shared GameFollowsList.
        Map<Long, GameFollowsList.FollowData> data = getFollowChangeData();
        UserGameFollowEvent event = new UserGameFollowEvent(action, data);
        followChannel(event, data, false);
    }

    @Override
    protected boolean followChannel(APIEvent event, Map<Long, GameFollowsList.FollowData> followList, boolean isDone) {
        // Always passes false to super, whatever isDone holds.
        boolean renewal = super.followChannel(event, followList, false);

        // When super reports true, follow state is reset here, and the adapter keeps edit mode
        // until onEvent(UserGameFollowEvent) handles the result.
        if (renewal) {
            onFollowDestory(true);
        } else {
            // When super reports false, progress ends at once, edit mode is switched off, and the
            // original button action is forwarded to the activity.
            dismissProgress();

            if (adapter != null) {
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
            }

            ((UserGameChoiceActivity)getActivity()).onButtonEvent(((UserGameFollowEvent)event).action);
        }

        return renewal;
    }

    public void onEvent(UserGameFollowEvent event) {
        // On success, every channel whose id is a key in the submitted change map is removed from
        // the shown items.
        if (event.response != null && event.response.is_success()) {
            List<Channel> temp = new ArrayList<Channel>();
            // Matches are collected first and removed afterwards, so items is never modified while
            // it is being iterated.
            for (Channel channel : items) {
                for (Map.Entry<Long, GameFollowsList.FollowData> entry : event.data.entrySet()) {
                    if (entry.getKey() == channel.channel_idx) {
                        temp.add(channel);
                    }
                }
            }

            for (Channel channel : temp) {
                items.remove(channel);
            }

            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();

            // onEvent(ChannelFollowEvent) below answers this event with refreshManually, which
            // reloads the list from the server.
            ChannelFollowEvent eventFollow = new ChannelFollowEvent();
            EventBus.getDefault().post(eventFollow);
        } else {
            // On failure the items are left as they were and only a toast is shown.
            Toast.makeText(getActivity(), R.string.user_game_choice_error_message, Toast.LENGTH_LONG).show();
        }
        // Progress is dismissed and the button action is forwarded to the activity on both success
        // and failure.
        dismissProgress();

        ((UserGameChoiceActivity)getActivity()).onButtonEvent(event.action);
    }
    /******************************************************************
     ************************* Event ********************************
     *****************************************************************/

    /******************************************************************
     ************************ Method ********************************
     *****************************************************************/
    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter wraps the same items list, so the removals in onEvent(UserGameFollowEvent)
        // show after notifyDataSetChanged.
        adapter = new GameAdapter(appContext, activity.getSupportFragmentManager(), items, R.layout.layout_game_choice);
        // The tag "user-select" makes GameAdapter show the new-follow badge rather than rank
        // badges.
        adapter.setTag("user-select");
        adapter.setOnGameAddEventListener(onGameAddEventListener);
        // With edit mode off, GameAdapter adds the Add button row at position 0. The adapter's own
        // default is on.
        adapter.setEditMode(false);

        return adapter;
    }

    public void onEvent(GameFollowSearchEvent event) {
        dismissProgress();

        if (event.response != null && event.response.is_success()) {
            List<Channel> channel = new ListModel<Channel>(Channel.class).fromJson(event.response.response_data);
            // Opens the detail screen only when exactly one channel matches the id. Zero or
            // several matches do nothing.
            if (channel.size() == 1) {
                IntentUtils.toChannelDetail(activity, channel.get(0));
            }
        }
    }

    @Override
    protected void requestData(boolean is_new) {
        GamesEvent event = new GamesEvent(is_new, tag);
        // Requests one page of GAME_LIST_SIZE entries starting at current_page, tagged so the
        // reply can be matched to this fragment.
        Requestor.getFollowingGameChannels(current_page, GAME_LIST_SIZE, event);
    }

    public void onEvent(GamesEvent event) {
        Log.ij("GTag-GameChannel", String.valueOf(event.response));
        // Other fragments may receive the same GamesEvent type, so only replies carrying this
        // fragment's tag are processed.
        if (event.isMine(tag)) {
            processResponse(event);
        }
    }

    @Override
    protected void parsePage(int resCount) {
        // A short page means no more data. For example, with a page size of 11 and 7 results, the
        // footer row replaces the loading row.
        if (resCount < GAME_LIST_SIZE) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
            setLastItem(true);
        } else {
            adapter.setLastPageReached(false);
            setLastItem(false);
        }
    }

    public void onEvent(GamesInstalledEvent event) {
        // Installed-game results are handed on to the GameChoiceCommand singleton unchanged.
        GameChoiceCommand.getInstance().processResponse(event);
    }

    public void onEvent(GameChoiceAddButtonAction action) {
        // Resets follow state, then opens GameChoiceActivity in add mode. FLAG_ACTIVITY_CLEAR_TOP
        // reuses an existing instance in the task and clears any activities above it.
        onFollowDestory(true);

        Intent intent = new Intent(getActivity(), GameChoiceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("add-game", true);
        startActivity(intent);
    }

    public void onEvent(ChannelFollowEvent action) {
        // Reloads the list after a successful follow change, including the one this fragment posts
        // itself.
        refreshManually();
    }
    /******************************************************************
     ************************ Method ********************************
     *****************************************************************/
}
