/*
 * Shows a ranked grid of best channels on a six-span GridLayoutManager. Positions 0 and 9 fill a
 * whole row, 1 and 2 share a row, and the rest sit three to a row, while ChannelGridItemDecoration
 * pads each cell by the same position bands. Once the view exists, the fragment sets a page size
 * of 15 and refreshes. requestData asks Requestor for a page, and the answer returns as a
 * BestChannelsEvent that goes to the inherited processResponse. A ChannelFollowEvent tagged
 * "channelHome" updates the follow flag of the matching loaded channel, and a MainLogoClickedEvent
 * tagged "best" scrolls the grid to the top.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.BestChannelsEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.MainLogoClickedEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class BestChannelCardFragment extends BaseChannelCardFragment {

    /**
     * Hides the base class field of the same name; every method here uses this grid adapter,
     * created in initAdapter.
     */
    ChannelHomeGridAdapter adapter;
    /**
     * Set to "best" by the constructor and matched against MainLogoClickedEvent.
     */
    final String tag;

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_channel_home_best);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new ChannelHomeGridAdapter(items);
        adapter.setCreatedScreenName(getScreenName());
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 6, GridLayoutManager.VERTICAL, false);
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last adapter position (loading or footer row) always takes all 6 spans,
                // whatever its index. Otherwise 0 and 9 take 6 (one per row), 1 and 2 take 3 (two
                // per row), and all others take 2 (three per row); e.g. positions 3–8 form two
                // rows of three, and from 10 on the rows hold three again.
                int span = 6;
                if (adapter.getItemCount() - 1 != position) {
                    switch (position) {
                        case 0:
                        case 9:
                            span = 6;
                            break;
                        case 1:
                        case 2:
                            span = 3;
                            break;
                        default:
                            span = 2;
                            break;
                    }
                }
                return span;
            }
        };
        spanSizeLookup.setSpanIndexCacheEnabled(true);

        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        return gridLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new ChannelGridItemDecoration();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page size is set before refreshManually, so the first request already asks for 15
        // items and parsePage compares against the same 15.
        REQ_PAGECOUNT = 15;
        refreshManually();
    }

    @Override
    protected void requestData(boolean is_new) {
        BestChannelsEvent event = new BestChannelsEvent(is_new);
        event.tag = ChannelFragment.class.getName();
        Requestor.getBestChannels(current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(BestChannelsEvent event) {
        processResponse(event);
    }

    @Override
    protected void addItems(List<Channel> items) {
        // An empty or null page still triggers notifyDataSetChanged, so the grid is redrawn either
        // way.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void parsePage(int resCount) {
        // A short page marks the end in both the fragment and the adapter; e.g. 15 results keep
        // paging, while 14 end it.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            adapter.setLastPageReached(true);
        } else {
            adapter.setLastPageReached(false);
        }
    }

    public BestChannelCardFragment() {
        this.tag = "best";
    }

    /**
     * Linear scan of the loaded items; returns the first channel with that id, or null if none is
     * loaded.
     */
    private Channel getChannel(long channel_idx) {
        for (Channel channel : items) {
            if (channel.channel_idx == channel_idx) {
                return channel;
            }
        }
        return null;
    }

    public void onEvent(ChannelFollowEvent event) {
        if (event.isMine(String.valueOf("channelHome"))) {
            // A missing or failed response is dropped before any redraw or toast.
            if (event.response == null || !event.response.is_success()) {
                return;
            }

            // Only the first element of the response array is read, as a Channel.Follow.
            JsonElement channel_element = event.response.response_data.getAsJsonArray().get(0);
            Channel.Follow follow = Channel.gson().fromJson(channel_element, Channel.Follow.class);

            Channel channel = getChannel(follow.channel_idx);
            if (channel != null) {
                channel.follow_yn = follow.follow_yn;
            }

            adapter.notifyDataSetChanged();

            // An id that matches no loaded channel leaves channel null, which shows the unfollow
            // toast.
            if (channel == null || !channel.is_following()) {
                Toast.makeText(appContext, R.string.toast_channel_unfollow, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(appContext, R.string.toast_channel_follow, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onEvent(MainLogoClickedEvent event) {
        if (event.is_mine(tag)) {
            recycler_view.scrollToPosition(0);
        }
    }

    /**
     * Spaces the grid by setting padding on each child view from inside getItemOffsets, so outRect
     * stays untouched. The bands follow the span lookup: 0 and 9 get only the 19 dp rank bottom
     * spacing, 1 and 2 split the 11 dp inner gap in half each, 3–8 are ranked three-column cells,
     * and cells from 10 on use the 7 dp spacing.
     */
    public class ChannelGridItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount = 3;
        private int spacing = 20;
        private boolean includeEdge = true;
        private int bottomSpacing = DisplayUtils.dpToPx(activity, 11);
        private int rankBottomSpacing = DisplayUtils.dpToPx(activity, 19);
        private int padding = DisplayUtils.dpToPx(activity, 11);

        public ChannelGridItemDecoration() {
            // Replaces the 20 px default with 7 dp converted to pixels.
            spacing = DisplayUtils.dpToPx(activity, 7);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view); // item position
            if (position == 0) {
                view.setPadding(0, 0, 0, rankBottomSpacing);
            } else if (position == 1) {
                view.setPadding(padding, 0, padding / 2, rankBottomSpacing);
            } else if (position == 2) {
                view.setPadding(padding / 2, 0, padding, rankBottomSpacing);
            } else if (position < 9) {
                // For positions 3–8, position % 3 gives 3→0, 4→1, 5→2, so only the outer columns
                // get 11 dp on their outer side. Row 1 (positions 3–5) gets an 11 dp bottom, while
                // row 2 (6–8) keeps the 19 dp rank spacing.
                int column = (position) % spanCount; // item column
                int row = (position) / spanCount;
                int padding_left = 0;
                int padding_right = 0;
                int padding_bottom = rankBottomSpacing;

                if (column == 0) {
                    padding_left = padding;
                } else if (column == 2) {
                    padding_right = padding;
                }
                if (row == 1) {
                    padding_bottom = padding;
                }

                view.setPadding(padding_left, 0, padding_right, padding_bottom);
            } else if (position == 9) {
                view.setPadding(0, 0, 0, rankBottomSpacing);
            } else {
                // Subtracting one realigns the columns after the full-width cell at 9: 10 becomes
                // 9 (column 0), 11 becomes column 1, and 12 becomes column 2.
                position -= 1;
                int column = (position) % spanCount; // item column
                int padding_left = 0;
                int padding_right = 0;
                int padding_bottom = spacing;

                if (column == 0) {
                    padding_left = padding;
                } else if (column == 2) {
                    padding_right = padding;
                }
                view.setPadding(padding_left, 0, padding_right, padding_bottom);
            }
        }
    }

}
