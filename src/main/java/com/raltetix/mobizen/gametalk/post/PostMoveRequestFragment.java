/*
 * Shows a paged channel list from which the user picks where a post should be moved. The list
 * starts with the channels the given user follows and switches to a keyword search after a
 * non-blank query is submitted. listType and query decide which Requestor call requestData makes,
 * and both response events go to the inherited processResponse, which uses parseItems and
 * parsePage. Selecting a channel opens a confirm dialog. Confirming sends a move request tagged
 * with event_idx, and a matching successful response shows a toast and closes the activity.
 */
package com.raltetix.mobizen.gametalk.post;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelAdapter;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.api.ChannelSearchEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowingChannelsEvent;
import com.raltetix.mobizen.gametalk.event.api.PostMoveRequestEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.util.List;

public class PostMoveRequestFragment extends RecyclerFragment<Channel> {


    /**
     * Read from the fragment arguments in onViewCreated. It stays 0 when an argument is absent,
     * and is only used to page the following-channels list.
     */
    private long user_idx;
    /**
     * Id of the post being moved. It tags outgoing move requests and filters their responses, and
     * 0 means there is nothing to move.
     */
    private long event_idx;

    private ChannelAdapter adapter;

    /**
     * Selects the request requestData sends: CHANNELS_FOLLOWING or CHANNELS_SEARCH. Any other
     * value makes requestData send nothing.
     */
    private int listType = CHANNELS_FOLLOWING;

    private static final int CHANNELS_FOLLOWING = 1;
    private static final int CHANNELS_SEARCH = 2;

    // event type used to tag post move requests
    private static final int EVENT_POST_MOVE_REQUEST = 8000;

    @InjectView(R.id.et_search)
    EditText et_search;
    /**
     * Trimmed search text, kept so that later pages of the same search reuse it.
     */
    private String query;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_move_request, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            user_idx = getArguments().getLong("user_idx", 0);
            event_idx = getArguments().getLong("event_idx", 0);
        }

        // With no post id the activity is closed at once and no list is ever requested.
        if (event_idx == 0) {
            activity.finish();
        } else {
            // Reset to the following list before the first load, so a search from a previous view
            // does not carry over.
            listType = CHANNELS_FOLLOWING;
            refreshManually();
        }
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new ChannelAdapter(items, R.layout.view_channel_simple_list);
        return adapter;
    }

    @OnClick(R.id.tv_search)
    public void onSearchAction() {
        // Blank or whitespace-only input trims to empty, so the current list and listType stay
        // unchanged.
        query = et_search.getText().toString().trim();
        if (!TextUtils.isEmpty(query)) {
            listType = CHANNELS_SEARCH;
            refreshManually();
        }
    }

    @Override
    protected void requestData(boolean is_new) {
        if (listType == CHANNELS_FOLLOWING) {
            FollowingChannelsEvent event = new FollowingChannelsEvent(is_new);
            // current_page and REQ_PAGECOUNT come from the base fragment's paging state, so is_new
            // and the page number are set there.
            Requestor.getFollowingChannels(current_page, REQ_PAGECOUNT, user_idx, event);
        } else if(listType == CHANNELS_SEARCH) {
            // Guards paging while in search mode if query was never set, so no request goes out
            // with an empty keyword.
            if (TextUtils.isEmpty(query)) return;

            ChannelSearchEvent event = new ChannelSearchEvent(is_new);
            Requestor.searchChannels(query, current_page, REQ_PAGECOUNT, event);
        }
    }

    /**
     * Both list responses go to the same inherited processResponse, which fills items and then
     * calls parseItems and parsePage.
     */
    public void onEvent(FollowingChannelsEvent event) {
        processResponse(event);
    }

    public void onEvent(ChannelSearchEvent event) {
        processResponse(event);
    }

    @Override
    protected List<Channel> parseItems(JsonElement json) {
        ListModel<Channel> lm = new ListModel<Channel>(Channel.class);
        return lm.fromJson(json);
    }

    @Override
    protected void parsePage(int resCount) {
        // A short page marks the end of the list. With a page size of 20, a response of 7 stops
        // further loads, while a full 20 keeps paging open on both the fragment and the adapter.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    public void onEvent(final ChannelSelectAction action) {
        // The dialog is only shown while the activity is resumed. A selection that arrives at
        // another time is dropped without a prompt.
        if (activity.isOnResumed()) {
            GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
                    .setTitle(R.string.post_menu_move)
                    .setMessage(getString(R.string.post_move_request_dialog_message, action.channel.channel_name))
                    .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent before the dialog closes, and the result arrives
                            // later through onEvent(PostMoveRequestEvent).
                            requestPostMove(action.channel.channel_idx);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    private void requestPostMove(long channel_idx) {
        PostMoveRequestEvent event = new PostMoveRequestEvent(EVENT_POST_MOVE_REQUEST);
        // The tag carries this post's id, so the response handler can ignore move responses meant
        // for another screen.
        event.tag = String.valueOf(event_idx);
        Requestor.movePostMoveRequest(event_idx, channel_idx, event);
    }

    public void onEvent(PostMoveRequestEvent event) {
        // A response counts only when both its tag and its type match what requestPostMove set. On
        // failure nothing happens and the list stays open for another choice.
        if (event.tag.equals(String.valueOf(event_idx))) {
            if (event.type == EVENT_POST_MOVE_REQUEST) {
                if (event.isSuccess()) {
                    Toast.makeText(activity, R.string.toast_post_move_request, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }
        }
    }
}
