/*
 * Shows a channel list whose full load is two chained requests. First a best-channels request: its
 * reply is parsed off the main thread and becomes the adapter's popular section. Then a
 * following-channels request: its reply goes through the inherited processResponse into items.
 * Later pages request only following channels, 15 at a time, and a reply shorter than that marks
 * the last page in both the base class and the adapter. Replies arrive through the onEvent
 * handlers, and a follow event restarts the whole sequence.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.api.BestChannelsEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowingChannelsEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTabSelectedEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import java.util.List;

public class ChannelFragment extends RecyclerFragment<Channel>{
    private ChannelMultiAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);

    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // setOnScrollListener keeps a single listener, so the inherited scrollListener is called
        // by hand here. Each scroll is also passed on to the activity's listener when the activity
        // implements RecyclerScrollListenable.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollListener.onScrolled(recyclerView, dx, dy);
                if (activity instanceof RecyclerScrollListenable) {
                    RecyclerScrollListenable listenable = ((RecyclerScrollListenable) activity);
                    listenable.getScrollListener().onScrolled(recyclerView, dx, dy);
                }
            }
        });

        // Set after super.initViews. The same value is the page size sent in
        // requestFollowingChannels and the threshold in parsePage(int).
        REQ_PAGECOUNT = 15;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshManually();
    }

    /**
     * 상단 스와이프레이블 offset
     */
    public int getTopOffset() {
        // getDimension returns pixels as a float, and the cast truncates them.
        return (int) getResources().getDimension(R.dimen.tab_height);
    }

    @Override
    protected void setupSwipeLayout() {
        super.setupSwipeLayout();
        // The spinner travels from 0 to the tab height plus 20 px, so it settles below the tab
        // strip; with a 48 px tab it stops at 68 px.
        int offsetToStart = getTopOffset() + 20;
        int offsetToEnd = 0;
        swipe_layout.setProgressViewOffset(true,offsetToEnd, offsetToStart);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter shares the fragment's items list, so later addAll calls only need a notify.
        adapter = new ChannelMultiAdapter(items,R.layout.view_channel_card_thin);
        return adapter;
    }

    @Override
    protected void requestData(boolean is_new) {
        // A new load begins with best channels, whose handler then asks for the first following
        // page. Paging only fetches the next following page.
        if (is_new) {
            requestPopularChannel();
        }
        else {
            requestFollowingChannels(false);
        }
    }

    /**
     * 팔로잉채널리스트요청
     */
    private void requestFollowingChannels(boolean is_new){
        // current_page and is_new travel with the request, and the reply comes back to
        // onEvent(FollowingChannelsEvent).
        FollowingChannelsEvent event = new FollowingChannelsEvent(is_new);
        Requestor.getFollowingChannels(current_page, REQ_PAGECOUNT, event);
    }


    @Override
    protected List<Channel> parseItems(JsonElement json) {
        return new ListModel<Channel>(Channel.class).fromJson(json);
    }

    /**
     * 베스트채널정보와, 베스트 채널 최신 Post 정보를 함꼐 리턴
     */
    protected List<Channel> parseItemsPopular(JsonElement json) {
        // Both lists come from the same JSON, and channel i gets post i. The reply must therefore
        // hold at least as many posts as channels.
        List<Channel> listChannels = new ListModel<>(Channel.class).fromJson(json);
        List<Post> listPosts = new ListModel<>(Post.class).fromJson(json);

        int index=0;
        for (Channel channel: listChannels) {
            channel.best_post = listPosts.get(index);
            index++;
        }
        return listChannels;
    }

    @Override
    protected void parsePage(Response.Option option) {
        super.parsePage(option);
        if (option != null) {
            // The total row count is shown as the subscription count, and only adapter position 2
            // is redrawn for it.
            adapter.setSubscriptionCount(option.total_row_count);
            adapter.notifyItemChanged(2);
        }
    }

    @Override
    protected void addItems(List<Channel> items) {
        // Both branches redraw the whole adapter; a null or empty page adds nothing but still
        // refreshes.
        if (items != null && !items.isEmpty()) {
            int i = this.items.size() + 2;
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 인기 채널 목록은 별도로 요청.. ㄷㄷㄷ
     */
    private void requestPopularChannel() {
        // Always page 1 with 10 entries. The tag lets onEvent(BestChannelsEvent) ignore
        // best-channel replies requested by other screens.
        BestChannelsEvent event = new BestChannelsEvent(true);
        event.tag = ChannelFragment.class.getName();
        Requestor.getBestChannels(1, 10, event);
    }

    @Override
    protected void parsePage(int resCount) {
        // For example, 15 requested and 9 returned means there are no further pages. A full 15
        // keeps paging enabled.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        }
        else {
            adapter.setLastPageReached(false);
        }
    }

    public void onEvent(FollowingChannelsEvent event) {
        processResponse(event);
    }

    /**
     * 채널은 디테일로 진입한다.
     */
    public void onEvent(ChannelSelectAction action) {
        // 화면이 보이는 상태에서만 들어 온다.
        if (activity.isOnResumed()) {
            // Type 7000 opens the detail screen with that type and an empty string; any other type
            // opens the plain detail screen.
            if (action.type == 7000) {
                IntentUtils.toChannelDetailWithType(activity, action.channel, action.type, "");
            } else {
                IntentUtils.toChannelDetail(activity, action.channel);
            }
        }
    }

    public void onEvent(final BestChannelsEvent event) {
        // Matches the class-name tag set in requestPopularChannel.
        if (event.isMine(ChannelFragment.class.getName())) {
            if (event.response != null && event.response.is_success()) {
                // Parsing runs in doInBackground, and onPostExecute applies the result on the main
                // thread.
                new AsyncTask<Void, Void, List<Channel>>() {
                    @Override
                    protected List<Channel> doInBackground(Void... params) {
                        return parseItemsPopular(event.response.response_data);
                    }

                    @Override
                    protected void onPostExecute(List<Channel> popular) {
                        super.onPostExecute(popular);
                        // The fragment may have been detached while parsing ran; in that case the
                        // result is dropped and no follow-up request is made.
                        if (!isAdded()) return;
                        // The old items are cleared before the popular section is set, so a reload
                        // replaces the list instead of appending to it.
                        clear();
                        adapter.setPopular(popular);
                        adapter.notifyDataSetChanged();

                        // 인기 채널 리스트를 받고 나면 팔로잉채널을 요청한다.
                        requestFollowingChannels(true);
                    }
                }.execute();
            }
            else {
                // Without a best-channel reply, the following channels are still requested so
                // the load completes through processResponse.
                requestFollowingChannels(true);
            }
        }
    }

    public void onEvent(ChannelFollowEvent event) {
        // Any follow change reruns the full two-step load.
        refreshManually();
    }

    public void onEvent(MainTabSelectedEvent event) {
        if (event.is_mine(getClass().getName())) {
        }
    }


}
