/*
 * Shows the user's followed game channels as a paged list and reports the one picked. Pages are
 * requested through Requestor with a GamesEvent tagged by this dialog. The answer comes back
 * through onEvent, and the base dialog parses it with parseItems and parsePage.
 * ChannelSelectAction events move the adapter's selected row, and OK hands that item to the
 * listener.
 */
package com.raltetix.mobizen.gametalk.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseSelectDialog;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelAdapter;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.api.GamesEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.util.List;

/**
 * 채널선택 다이얼로그
 */
public class ChannelSelectDialog extends BaseSelectDialog<Channel> {

    private String tag = "channel_select";
    private ChannelAdapter adapter;
    private OnSelectChannelListener selectChannelListener;
    /**
     * May be set before the adapter exists, in which case initAdapter copies it over.
     */
    public long[] disabledIds;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before refreshManually so that the first request asks for 20 rows.
        REQ_PAGECOUNT = 20;
        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new ChannelAdapter(items, R.layout.view_channel_list);
        if (disabledIds != null) {
            adapter.disabledIds = disabledIds;
        }

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    /**
     * Left empty, so the list gets no item decorations.
     */
    @Override
    protected void addItemDecorations() {
    }


    @Override
    protected void initViews(View view, final Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
    }

    @Override
    protected void requestData(boolean is_new) {
        GamesEvent event = new GamesEvent(is_new, tag);
        Requestor.getFollowingGameChannels(current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(GamesEvent event) {
        // Other GamesEvent senders use other tags, so only responses to this dialog's own requests
        // are processed.
        if (event.isMine(tag)) {
            processResponse(event);
        }
    }

    @Override
    protected List<Channel> parseItems(JsonElement json) {
        return new ListModel<Channel>(Channel.class).fromJson(json);
    }

    @Override
    protected void parsePage(int resCount) {
        // A short page means no more data. Asking for 20 and getting 13 ends paging, while getting
        // exactly 20 keeps it open until a later, shorter page arrives.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    public void onEvent(ChannelSelectAction event) {
        // Both the previous row and the new row are rebound, so the highlight moves from one to
        // the other.
        int oldSelectPos = adapter.selectPosition;
        adapter.selectPosition = event.position;
        adapter.notifyItemChanged(oldSelectPos);
        adapter.notifyItemChanged(event.position);
    }

    public void setOnSelectChannelListener(OnSelectChannelListener listener) {
        this.selectChannelListener = listener;
    }

    public void setDisabledIds(long[] ids) {
        if (adapter != null) {
            adapter.disabledIds = ids;
        }
        disabledIds = ids;
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    void onClickOk() {

        // -1 means no row is selected; the toast is shown and the dialog stays open.
        if (adapter.selectPosition == -1) {
            Toast.makeText(activity, R.string.toast_select_game, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectChannelListener != null) {
            selectChannelListener.onSelectChannel(items.get(adapter.selectPosition));
        }

        // Closes whether or not a listener is set.
        dismiss();
    }

    public interface OnSelectChannelListener {
        public void onSelectChannel(Channel selectChannel);
    }

}
