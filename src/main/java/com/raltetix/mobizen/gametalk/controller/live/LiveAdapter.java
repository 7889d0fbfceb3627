/*
 * Feeds the live broadcast list in a RecyclerView. Each row inflates layout_live_card and wraps it
 * in an IssueLiveHolder, whose header text is set once when the holder is built. Binding passes
 * the adapter's whole items list to the holder rather than the entry at the given position.
 */
package com.raltetix.mobizen.gametalk.controller.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Live;

import java.util.ArrayList;
import java.util.List;

/**
 * 라이브GAME 방송목록을 보여주기위한 리스트어뎁터
 */
public class LiveAdapter extends BaseArrayAdapter<Live, RecyclerView.ViewHolder> {
    public LiveAdapter(ArrayList<Live> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_card, parent, false);
        return initViewHolder(view, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
        // Every view type yields this same holder type, so the cast in onBindViewHolder always
        // matches.
        return new IssueLiveHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IssueLiveHolder viewHolder = (IssueLiveHolder) holder;
        viewHolder.bindItem(items);
    }

    public static class IssueLiveHolder extends BaseViewHolder<List<Live>> {

        @InjectView(R.id.live_header_title)
        TextView live_header_title;

        @InjectView(R.id.content_holder)
        ViewGroup content_holder;

        /**
         * Taken from the item view so string resources can be read without an outside Context.
         */
        private Context context = null;

        public IssueLiveHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // The injected header view must already be set when super returns, or this call throws
            // a NullPointerException.
            live_header_title.setText(context.getResources().getString(R.string.live_watch_all));
        }

        @Override
        public void bindItem(@NonNull List<Live> data) {

        }
    }
}
