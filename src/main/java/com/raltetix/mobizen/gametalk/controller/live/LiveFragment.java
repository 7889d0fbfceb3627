/*
 * Shows a list of live channels in a recycler and starts a broadcast. requestData makes no network
 * call: it builds a one-channel Response in memory, turns the channel list into JSON, and passes
 * it to onEvent. onEvent hands it to the inherited processResponse and then refreshes the adapter,
 * while parseItems turns that JSON back into Live objects. The broadcast button finishes the host
 * activity and starts LiveBroadCastService with a default BroadCastLive encoded as JSON.
 */
package com.raltetix.mobizen.gametalk.controller.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.LiveEvent;
import com.raltetix.mobizen.gametalk.model.BroadCastLive;
import com.raltetix.mobizen.gametalk.model.Live;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends RecyclerFragment<Live> {

    @InjectView(R.id.broadcast_live)
    Button broadcast;

    /**
     * Set in initAdapter around the inherited items list; onEvent dereferences it, so initAdapter
     * must have run before any event arrives.
     */
    private LiveAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_recycler, container, false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new LiveAdapter(items);
        Log.i("initAdapter : " + adapter.hashCode());
        return adapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when the list is empty, so a view recreated while items remain doesn't fetch
        // them again.
        if (items.isEmpty()) {
            refreshManually();
        }
    }

    @Override
    protected int getLastVisibleItem() {
        // The cast throws ClassCastException if the recycler is ever given a layout manager that
        // is not a LinearLayoutManager.
        return ((LinearLayoutManager) recycler_view.getLayoutManager()).findLastVisibleItemPosition();
    }

    public int getTopOffset() {
        // getDimension returns pixels as a float, and the cast drops the fraction.
        return (int) getResources().getDimension(R.dimen.tab_height);
    }

    @Override
    protected void setupSwipeLayout() {
        // Set progress circle start & end offsets
        int start_offset = getTopOffset() + 20;
        // Start and end are equal, so a tab height of 48 px gives 68 px for both and places the
        // spinner just below the tabs.
        int end_offset = start_offset;
        swipe_layout.setProgressViewOffset(false, start_offset, end_offset);

        super.setupSwipeLayout();
    }

    @Override
    protected void requestData(boolean is_new) {
        Log.i("requestData : " + is_new);
        // Builds a single fixed test channel locally instead of calling the server
        LiveEvent event = new LiveEvent(is_new);
        // Code "1000", page_count 1 and paging_use_yn "n" make this look like a single-page reply
        // to processResponse.
        Response results = new Response();
        results.response_code = "1000";
        ArrayList<Live> pin_list = new ArrayList<Live>();
        Live pin = new Live();
        pin_list.add(pin);
        Live.UStreamChannel c = new Live.UStreamChannel();
        c.id = "19415410";
        c.title = "Mobizen-game";
        c.description = "Mobizen-game test";
        Live.UStreamChannel.Thumbnail t = new Live.UStreamChannel.Thumbnail();
        t.live = "https://ustvstaticcdn1-a.akamaihd.net/images/defaults/channel_192x108:1.png";
        c.thumbnail = t;

        Live.UStreamChannel.Owner owner = new Live.UStreamChannel.Owner();
        owner.username = "쪽쪽~";
        c.owner = owner;
        pin.channel = c;

        // Encoding the list as a JsonElement lets parseItems decode it back into Live objects.
        results.response_data = new Gson().toJsonTree(pin_list);
        Response.Option option = new Response.Option();
        option.page_count = 1;
        option.paging_use_yn = "n";
        results.response_option = option;
        event.response = results;
        // Delivered synchronously on the calling thread, with is_new carried inside the event.
        onEvent(event);
    }

    public void onEvent(LiveEvent event) {
        Log.i("onEvent : "+ event);
        processResponse(event);
        // Redraws the whole list after processResponse has updated items.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext, 10.0F);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    @Override
    protected List<Live> parseItems(JsonElement elements) {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Live>, so Gson builds
        // Live elements and not maps.
        Type listType = new TypeToken<ArrayList<Live>>() {
        }.getType();
        return new Gson().fromJson(elements, listType);
    }

    @OnClick(R.id.broadcast_live)
    public void broadCastClick() {
        Log.i("broadCastClick");
        // The activity is finished first, and appContext rather than that activity builds the
        // intent and starts the service.
        activity.finish();
        BroadCastLive broadCastLive = new BroadCastLive();

        String broadCastInfoJSon = new Gson().toJson(broadCastLive, BroadCastLive.class);

        Intent serviceIntent = new Intent(appContext, LiveBroadCastService.class);
        // This key must match the one LiveBroadCastService looks up.
        serviceIntent.putExtra("extra_key_broadcast_info", broadCastInfoJSon);
        appContext.startService(serviceIntent);
    }
}
