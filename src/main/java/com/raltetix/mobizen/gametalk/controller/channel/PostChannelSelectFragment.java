/*
 * Loads the user's following channels page by page through Requestor and shows them in a
 * four-column grid. Each response comes back as a FollowingChannelsPostEditEvent and is parsed on
 * a background AsyncTask. Back on the main thread, the list is cleared on refresh, page state is
 * updated and items are appended. Finishing always guarantees a "my channel" placeholder with
 * index 0 at the front of the list.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.GridSpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowingChannelsPostEditEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ImageMap;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

/**
 * 추천 채널(팔로잉 체널)을 데이터를 받아와서 UI에 맞게 변환하고 출력하는 화면
 */
public class PostChannelSelectFragment extends RecyclerFragment<Channel> {

    GridLayoutManager mLayoutManager;
    PostChannelAdapter adapter;
    /**
     * Serves as both the page size sent with each request and the threshold in parsePage that
     * decides whether more pages remain.
     */
    final int REQ_CHANNEL = 46;

    private final int LIST_SPAN_COUNT = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_select_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view exists.
        refreshManually();
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        mLayoutManager = new GridLayoutManager(activity, LIST_SPAN_COUNT);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each channel cell normally takes one of the four columns.
                int ret = 1;

                // Loading view 또는 Last reached view 일 때 span 이 꽉차도록 설정
                if (is_last_reached && position == adapter.getItemCount() - 1) {
                    ret = LIST_SPAN_COUNT;
                } else if (position > 1 && position == adapter.getItemCount() - 1) {
                    ret = LIST_SPAN_COUNT;
                }

                return ret;
            }
        });
        return mLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext, 4f);
        return new GridSpacingItemDecoration(spacing);
    }

    @Override
    protected void addItemDecorations() {
        recycler_view.addItemDecoration(initItemDecoration());
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new PostChannelAdapter(items, R.layout.view_channel_card_grid);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        FollowingChannelsPostEditEvent event = new FollowingChannelsPostEditEvent(is_new);
        event.tag = "override";
        // current_page comes from the base list fragment and REQ_CHANNEL is the number of channels
        // asked for.
        Requestor.getFollowingChannels(current_page, REQ_CHANNEL, event);
    }

    public void onEvent(FollowingChannelsPostEditEvent event) {
        processResponse(event);
    }

    @Override
    protected void processResponse(final APIListEvent event) {
        if (event.response != null && event.response.is_success()) {
            // JSON parsing runs off the main thread, and onPostExecute applies the result on the
            // main thread.
            new AsyncTask<Void, Void, List<Channel>>() {
                @Override
                protected List<Channel> doInBackground(Void... params) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<Channel> items) {
                    super.onPostExecute(items);
                    // The fragment may have been detached before parsing ended, so its list and
                    // views are left untouched.
                    if (!isAdded()) {
                        return;
                    }

                    // A new request replaces the list instead of appending to it.
                    if (event.is_new) {
                        clear();
                    }

                    parsePage(items.size());
                    parsePage(event.response.response_option);

                    addItems(items);
                    notifyItemProcessingFinished();
                }
            }.execute();
        } else {
            // A failed or empty response still ends processing, so the "my channel" placeholder is
            // still ensured.
            notifyItemProcessingFinished();
        }
    }

    @Override
    protected void parsePage(int resCount) {
        // REQ_CHANNEL 보다 응답 받은 것들이 적으면 last page reached 다
        if (resCount < REQ_CHANNEL) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    @Override
    protected List<Channel> parseItems(JsonElement json) {
        return new ListModel<>(Channel.class).fromJson(json);
    }

    @Override
    protected void notifyItemProcessingFinished() {
        // 처음에는 '나의 채널'을 위한 view가 있어야 한다.
        if (items.isEmpty() || items.get(0).channel_idx != 0) {
            User user = AccountHelper.getMe();
            Image userProfile = user.getProfileThumb();
            if (userProfile != null) {
                // Renames the image key on the user's profile thumbnail object so that it is filed
                // under the channel thumbnail key.
                userProfile.image_key = "channel_thumb";
            }

            Channel emptyChannel = new Channel();
            // The placeholder is told apart from real channels only by this zero index.
            emptyChannel.channel_idx = 0;   // 0번 인덱스로 서버에서 내려온 것은 없어야 한다.
            emptyChannel.channel_thumb_images = new ImageMap();
            if (userProfile != null) {
                emptyChannel.channel_thumb_images.put("channel_thumb", user.getProfileThumb());

            }
            emptyChannel.channel_name = getString(R.string.label_my_channel);
            // Inserting at position 0 shifts every real channel one cell later in the grid.
            items.add(0, emptyChannel);
        }

        super.notifyItemProcessingFinished();

        // 운영하는 체널이 아무것도 없다면 더이상 진행할수 없음.
        if (items.isEmpty()) {
            Toast.makeText(appContext, R.string.toast_channel_select_empty, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
