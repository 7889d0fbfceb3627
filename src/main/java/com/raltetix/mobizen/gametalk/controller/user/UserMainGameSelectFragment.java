/*
 * Lists the game channels the user follows and lets one be chosen as the user's main game. Each
 * ChannelSelectAction event moves the adapter's selectPosition and redraws the old and new rows.
 * btn_change sends the chosen channel through Requestor and closes the activity, while btn_cancel
 * only closes it. Pages are requested 20 items at a time.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelAdapter;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.api.GamesEvent;
import com.raltetix.mobizen.gametalk.event.api.UserSelectMainGameEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.utils.Log;

import java.util.List;

public class UserMainGameSelectFragment extends RecyclerFragment<Channel> {
    ChannelAdapter adapter;
    /**
     * Marks this fragment's GamesEvent requests, so onEvent can ignore replies that belong to
     * other listeners.
     */
    String tag = "main_game_select";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_main_game, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter(){
        adapter = new ChannelAdapter(items, R.layout.view_channel_list);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager(){
        return new LinearLayoutManager(activity);
    }

    @Override
    protected void addItemDecorations() {
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
    }

    @Override
    protected void requestData(boolean is_new) {
        GamesEvent event = new GamesEvent(is_new, tag);
        // The page size of 20 is hard-coded here and must match the check in parsePage.
        Requestor.getFollowingGameChannels(current_page, 20, event);
    }

    public void onEvent(GamesEvent event){
        // Logs every GamesEvent, including replies for other tags.
        Log.ij("GTag-GameChannel", String.valueOf(event.response));
        if(event.isMine(tag)){
            processResponse(event);
        }
    }

    @Override
    protected List<Channel> parseItems(JsonElement responseData) {
        return ((new ListModel<Channel>(Channel.class)).fromJson(responseData));
    }

    @Override
    protected void parsePage(final int itemSize) {
        // A short page means there is nothing further. For example, 13 items on page 1 ends
        // paging, while 20 items keeps it going.
        if(itemSize < 20){
            notifyLastPageReached();
            adapter.setLastPageReached(true);

        }else{
            adapter.setLastPageReached(false);
        }
    }


    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        activity.finish();
    }

    @OnClick(R.id.btn_change)
    void onClickUpdate() {
        // -1 means no channel has been selected yet.
        if(adapter.selectPosition == -1){
            Toast.makeText(activity, R.string.toast_select_game, Toast.LENGTH_SHORT).show();
        }
        else {
            UserSelectMainGameEvent event = new UserSelectMainGameEvent();
            // pos falls back to 0 when the intent has no "click" extra.
            event.pos = getActivity().getIntent().getIntExtra("click", 0);
            event.channel = items.get(adapter.selectPosition);
            // The activity closes right away without waiting for the reply. The event carries pos
            // and channel to whatever handles the result.
            Requestor.updateUserMainGame(event.channel.channel_idx, event);
            activity.finish();
        }
    }

    public void onEvent(ChannelSelectAction event){
        int oldSelectPos = adapter.selectPosition;


        // Both the previous row and the newly selected row are redrawn, so the old highlight
        // clears.
        adapter.selectPosition = event.position;
        adapter.notifyItemChanged(oldSelectPos);
        adapter.notifyItemChanged(event.position);

    }
}
