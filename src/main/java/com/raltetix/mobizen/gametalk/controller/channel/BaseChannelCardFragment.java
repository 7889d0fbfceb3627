/*
 * Shows channels as a vertical list inside a card layout, built on RecyclerFragment<Channel>,
 * which supplies recycler_view, swipe_layout, scrollListener, activity and the hooks overridden
 * here. Both the list and the swipe-refresh spinner are pushed down by twice the tab height, so
 * content starts below two stacked tab bars. Every scroll is relayed to this fragment's own
 * scrollListener and also to a parent fragment that implements RecyclerScrollListenable. Items are
 * parsed from JSON through ListModel, and requestData sends no request at this level.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.util.List;

public class BaseChannelCardFragment extends RecyclerFragment<Channel> {

    ChannelCardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_card, container, false);
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        new LinearLayoutManager(activity);
        return new LinearLayoutManager(activity);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Adds topOffet() to the existing top padding instead of replacing it, so the other
        // paddings and any top padding set in the layout are kept.
        recycler_view.setPadding(recycler_view.getPaddingLeft(), recycler_view.getPaddingTop() + topOffet(), recycler_view.getPaddingRight(), recycler_view.getPaddingBottom());
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The fragment's own listener runs first, then the parent's; a parent of any other
                // type, or no parent at all, gets no call.
                scrollListener.onScrolled(recyclerView, dx, dy);
                Fragment fragment = getParentFragment();
                if (fragment instanceof RecyclerScrollListenable) {
                    RecyclerScrollListenable listener = (RecyclerScrollListenable) fragment;
                    listener.getScrollListener().onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycler_view;
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return adapter;
    }

    private int topOffet() {
        // The cast binds before the multiply, so the dimension is truncated to whole pixels and
        // then doubled, e.g. 48.7 px becomes 48, then 96.
        return (int) getResources().getDimension(R.dimen.tab_height) * 2;
    }

    @Override
    protected void setupSwipeLayout() {
        int offsetToast = 20;
        // The spinner starts at 0 and ends 20 px below the doubled tab height, so a pull stops
        // just under the tabs rather than behind them.
        swipe_layout.setProgressViewOffset(false, 0, topOffet() + offsetToast);
        super.setupSwipeLayout();
    }

    @Override
    protected void requestData(boolean is_new) {

    }

    @Override
    protected List<Channel> parseItems(JsonElement json) {
        return new ListModel<>(Channel.class).fromJson(json);
    }

}
