/*
 * Adapts a list of Channel items to a RecyclerView in one of four row styles, chosen once from the
 * layout resource passed to the constructor. One extra row is appended after the items: a footer
 * once is_last_reached is set, or otherwise a loading row when there are at least two items.
 * onCreateViewHolder builds DummyViewHolders for those extra rows and hands real rows to
 * BaseArrayAdapter. initViewHolder maps the view type to a holder class, and onBindViewHolder
 * leaves the extra rows unbound. Each holder posts a ChannelSelectAction on the default EventBus
 * when its row is tapped.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChannelAdapter extends BaseArrayAdapter<Channel, RecyclerView.ViewHolder> {

    /**
     * Row type shared by every real item; only the constructor sets it.
     */
    private int viewType = VIEW_TYPE_NONE;
    public static final int VIEW_TYPE_NONE = 1000;
    public static final int VIEW_TYPE_LIST = 2000;
    public static final int VIEW_TYPE_SIMPLE_LIST = 2001;
    public static final int VIEW_TYPE_FOLLOWING_LIST = 3000;

    /**
     * Adapter position that ChannelListViewHolder draws with a check mark and background; -1
     * matches no row.
     */
    public int selectPosition = -1;
    /**
     * Channel ids that ChannelListViewHolder draws dimmed and disabled. The starting value {0}
     * disables any channel whose channel_idx is 0 until the array is replaced.
     */
    public long[] disabledIds = new long[] {0};

    public ChannelAdapter(ArrayList<Channel> items, @LayoutRes int layout) {
        super(items, layout);
        switch (layout) {
            case R.layout.view_channel_list:
                viewType = VIEW_TYPE_LIST;
                break;
            case R.layout.view_channel_simple_list:
                viewType = VIEW_TYPE_SIMPLE_LIST;
                break;
            case R.layout.view_following_game_item:
                viewType = VIEW_TYPE_FOLLOWING_LIST;
                break;
            // Any other layout falls back to VIEW_TYPE_NONE, which initViewHolder turns into a
            // ChannelViewHolder.
            default:
                viewType = VIEW_TYPE_NONE;
                break;
        }
    }

    @Override
    public int getItemCount() {

        int count = super.getItemCount();

        // With the last page reached, a footer row is always added, even to an empty list (0 items
        // gives 1). Otherwise a loading row is added only from two items up: 1 item gives 1, and 2
        // items give 3.
        if (is_last_reached && count >= 0) {
            count++;
        } else if (count > 1) {
            count++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the last row is never a loading row once the end is
        // reached. E.g. 5 items not at the end give a count of 6, so position 5 is
        // VIEW_TYPE_LOADING.
        if (is_last_reached && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }

        // position > 1 mirrors the two-item rule in getItemCount. A single item at position 0
        // stays a real row.
        if (position > 1 && position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_FOOTER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                holder = new DummyViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                holder = new DummyViewHolder(view);
                break;
            default:
                // Real rows go to BaseArrayAdapter, and their holder class comes from
                // initViewHolder below.
                holder = super.onCreateViewHolder(viewGroup, viewType);
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_LIST:
                holder = new ChannelListViewHolder(view);
                break;
            case VIEW_TYPE_FOLLOWING_LIST:
                holder = new ChannelFollowingListViewHolder(view);
                break;
            case VIEW_TYPE_SIMPLE_LIST:
                holder = new ChannelSimpleViewHolder(view);
                break;
            default:
                holder = new ChannelViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            // The extra rows sit one past the last item and have no Channel, so they are left
            // unbound.
            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_LOADING:
                break;
            default:
                super.onBindViewHolder(viewHolder, position);
                break;
        }
    }

    class ChannelFollowingListViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {

        @InjectView(R.id.iv_thumb)
        RoundedImageView iv_thumb;
        @InjectView(R.id.tv_name)
        TextView tv_channel_name;
        @InjectView(R.id.tv_info)
        TextView tv_channel_info;

        private Channel channel;

        public ChannelFollowingListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(Channel channel) {
            this.channel = channel;
            iv_thumb.setImage(channel.getThumb());
            tv_channel_name.setText(channel.channel_name);
            // Phrase fills the post_count and follower_count placeholders of the channel_stat_list
            // string with event_count and follow_count.
            CharSequence channel_format = Phrase.from(context, R.string.channel_stat_list).put("post_count", channel.event_count).put("follower_count", channel.follow_count).format();
            tv_channel_info.setText(channel_format);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ChannelSelectAction action = new ChannelSelectAction();
            action.channel = channel;
            // The position is read at tap time, so it reflects the row's current adapter position.
            action.position = getPosition();
            EventBus.getDefault().post(action);
        }
    }

    class ChannelListViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {

        @InjectView(R.id.iv_thumb)
        RoundedImageView iv_thumb;
        @InjectView(R.id.tv_channel_name)
        TextView tv_channel_name;
        @InjectView(R.id.iv_check)
        ImageView iv_check;
        @InjectView(R.id.v_select_bg)
        View select_bg;

        private Channel channel;

        public ChannelListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(Channel channel) {
            this.channel = channel;
            iv_thumb.setImage(channel.getThumb());
            tv_channel_name.setText(channel.channel_name);
            // Enabled state and full alpha are reset on every bind because holders are recycled;
            // without this, a row dimmed for one channel would stay dimmed when reused for
            // another.
            itemView.setEnabled(true);
            iv_thumb.setAlpha(1.f);
            tv_channel_name.setAlpha(1.f);

            if (ChannelAdapter.this.disabledIds != null && ChannelAdapter.this.disabledIds.length > 0) {
                // A matching id disables the row and fades the thumbnail and name to 20%; a
                // disabled view does not deliver the click set below.
                for (long channel_idx : ChannelAdapter.this.disabledIds) {
                    if (channel.channel_idx == channel_idx) {
                        itemView.setEnabled(false);
                        iv_thumb.setAlpha(.2f);
                        tv_channel_name.setAlpha(.2f);
                    }
                }
            }

            // Selection is compared with the position at bind time, so a change to selectPosition
            // shows only after the rows are rebound. INVISIBLE keeps the check mark's space in the
            // layout.
            if (ChannelAdapter.this.selectPosition == getPosition()) {
                iv_check.setVisibility(View.VISIBLE);
                select_bg.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
                select_bg.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ChannelSelectAction action = new ChannelSelectAction();
            action.channel = channel;
            action.position = getPosition();
            EventBus.getDefault().post(action);
        }
    }

    class ChannelSimpleViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {

        @InjectView(R.id.iv_thumb)
        AsyncImageView iv_thumb;
        @InjectView(R.id.tv_channel_name)
        TextView tv_channel_name;

        private Channel channel;

        public ChannelSimpleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull Channel item) {
            this.channel = item;
            iv_thumb.setImage(channel.getThumb());
            tv_channel_name.setText(channel.channel_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ChannelSelectAction action = new ChannelSelectAction();
            // Only the channel is set; this holder posts no position.
            action.channel = channel;
            EventBus.getDefault().post(action);
        }
    }

    /**
     * Being static, this holder cannot read selectPosition or disabledIds, so its rows are never
     * dimmed or marked as selected.
     */
    static class ChannelViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {

        @InjectView(R.id.iv_thumb)
        RoundedImageView iv_thumb;
        @InjectView(R.id.tv_title)
        TextView tv_title;
        @InjectView(R.id.tv_stats)
        TextView tv_stats;

        private Channel channel;

        public ChannelViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindItem(Channel channel) {
            this.channel = channel;
            iv_thumb.setImage(channel.getThumb());
            tv_title.setText(channel.channel_name);
            // Uses the channel_stat pattern rather than channel_stat_list, with the same two
            // placeholders.
            CharSequence format = Phrase.from(context, R.string.channel_stat).put("post_count", channel.event_count).put("follower_count", channel.follow_count).format();
            tv_stats.setText(format);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ChannelSelectAction action = new ChannelSelectAction();
            action.channel = channel;
            EventBus.getDefault().post(action);
        }
    }
}
