/*
 * Lists the user's saved channels and lets them remove one or open the add screen. A refresh
 * starts once the view exists. requestData shows progress and asks for the channels of the account
 * index from AccountHelper, and the result is handed to the base class once progress is dismissed.
 * Removal goes through a confirm dialog, then a tagged remove request whose success deletes the
 * matching item. A successful add from the add screen reloads the list, and the add button opens
 * the add activity only after a check request succeeds.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.action.YoutubeChannelAction;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelAddCheckEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelAddEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelGetEvent;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelRemoveEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.YoutubeChannel;

import java.util.List;

public class UserYoutubeChannelManageFragment extends RecyclerFragment<YoutubeChannel> {

    @InjectView(R.id.ll_header)
    LinearLayout ll_header;

    private YoutubeChannelAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the tracker singleton on every resume, not only on first
        // creation.
        GameDuckTracker.getInstance().screen(R.string.ga_screen_user_youtube_manage);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_youtube_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the list as soon as the view exists, so the first display needs no user action.
        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new YoutubeChannelAdapter(items);
        adapter.setGlideRequestManager(Glide.with(this));
        adapter.setEmptyLayoutId(R.layout.view_youtube_manage_empty);
        adapter.setChannelType(YoutubeChannelAdapter.VIEW_TYPE_MANAGE_YOUTUBE_CHANNEL);
        return adapter;
    }

    @Override
    protected void addItemDecorations() {

    }

    private void setEmpty(boolean viewEmpty) {
        // The header is hidden while the list is empty and the adapter shows its empty layout
        // instead.
        ll_header.setVisibility(viewEmpty ? View.GONE : View.VISIBLE);
        adapter.setEmptyItems(viewEmpty);
    }

    @Override
    protected void requestData(boolean is_new) {
        // Each request shows progress, which the YoutubeChannelGetEvent handler dismisses.
        showProgress(0);
        YoutubeChannelGetEvent event = new YoutubeChannelGetEvent(is_new);
        event.tag = UserYoutubeChannelManageFragment.class.getName();
        // The own account index is sent as a decimal string.
        Requestor.getYoutubeChannel(String.valueOf(AccountHelper.getMyIdx()), event);
    }

    public void onEvent(YoutubeChannelGetEvent event) {
        dismissProgress();
        super.processResponse(event);
    }

    @Override
    protected List<YoutubeChannel> parseItems(JsonElement json) {
        ListModel<YoutubeChannel> listModel = new ListModel<>(YoutubeChannel.class);
        return listModel.fromJson(json);
    }

    @Override
    protected void addItems(List<YoutubeChannel> dataList) {
        // After the base class adds the page, the empty state and header are recomputed from the
        // whole items list, not just from this page.
        super.addItems(dataList);
        if (items.isEmpty()) {
            setEmpty(true);
            adapter.notifyDataSetChanged();
        } else {
            setEmpty(false);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(final YoutubeChannelAction event) {
        if (event.youtubeChannel != null) {
            switch (event.action) {
                // Only action code 101 opens the dialog; the event is final so the delete listener
                // can reach its channel.
                case 101:
                    GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
                            .setMessage(R.string.youtube_channel_remove_msg)
                            .setPositiveButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestYoutubeChannelRemove(event.youtubeChannel);
                                }
                            })
                            .create();
                    dialog.show();
                    break;
            }
        }
    }

    private void requestYoutubeChannelRemove(YoutubeChannel youtubeChannel) {
        showProgress(0);
        YoutubeChannelRemoveEvent evt = new YoutubeChannelRemoveEvent();
        evt.tag = UserYoutubeChannelManageFragment.class.getName();
        evt.youtubeChannel = youtubeChannel;
        Requestor.removeYoutubeChannel(youtubeChannel.id, evt);
    }

    public void onEvent(YoutubeChannelRemoveEvent event) {
        // Progress is dismissed for every remove result, before the tag is checked.
        dismissProgress();
        if (event.isMine(UserYoutubeChannelManageFragment.class.getName())) {
            if (event.isSuccess()) {
                // Removes the first item with a matching id and breaks at once, so the loop never
                // runs on over the shrunk list; if the list becomes empty, the header is hidden.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).id.equals(event.youtubeChannel.id)) {
                        items.remove(i);
                        if (items.isEmpty()) {
                            setEmpty(true);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    public void onEvent(YoutubeChannelAddEvent event) {
        // Listens for results tagged by the add screen; a successful add with a channel reloads
        // this list from the server rather than inserting the item locally.
        if (event.isMine(UserYoutubeChannelAddFragment.class.getName())) {
            if (event.isSuccess()) {
                if (event.youtubeChannel != null) {
                    refreshManually();
                }
            }
        }
    }

    @OnClick(R.id.ll_add_youtube)
    void onClickAddYoutube() {
        requestCheckAddYoutubeChannel();
    }

    /**
     * The check event is tagged with this class, and only the handler below acts on its result.
     */
    private void requestCheckAddYoutubeChannel() {
        YoutubeChannelAddCheckEvent event = new YoutubeChannelAddCheckEvent();
        event.tag = UserYoutubeChannelManageFragment.class.getName();
        Requestor.checkAddYoutubeChannel(event);
    }

    public void onEvent(YoutubeChannelAddCheckEvent event) {
        if (event.isMine(UserYoutubeChannelManageFragment.class.getName())) {
            if (event.isSuccess()) {
                // Only a successful check opens the add activity; on failure a toast appears only
                // for response code 2921 with a message present.
                Intent intent = new Intent(activity, UserYoutubeChannelAddActivity.class);
                startActivity(intent);
            } else {
                if (event.response != null && "2921".equals(event.response.response_code) && event.response.response_message != null) {
                    Toast.makeText(activity, event.response.response_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
