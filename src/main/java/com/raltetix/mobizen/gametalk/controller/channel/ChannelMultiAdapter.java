/*
 * Builds a channel home list with three fixed rows ahead of the channels: a popular header at 0, a
 * pager of popular channels at 1, and a subscribed header showing subscription_count at 2. Channel
 * rows follow from position 3 and bind data index position minus 3. Once the last page is reached,
 * an attention-game row and a footer are appended; while more items load, a loading row is
 * appended instead. Popular channels reach the pager only through the shared popularAdapter, which
 * setPopular updates.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.SectionHeaderHolder;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.controller.start.game.UserGameChoiceActivity;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.view.channel.ChannelPager;

import java.util.ArrayList;
import java.util.List;

public class ChannelMultiAdapter extends BaseArrayAdapter<Channel, RecyclerView.ViewHolder> {

    private ArrayList<Channel> popular = new ArrayList<>();
    /**
     * One pager adapter serves the whole list: every ChannelPagerHolder attaches this same
     * instance, so setPopular reaches whichever pager is showing.
     */
    private ChannelPagerAdapter popularAdapter = new ChannelPagerAdapter(popular);
    private int subscription_count;

    public static final int VIEW_TYPE_ATTENTIONGAME = 110000;

    public ChannelMultiAdapter(ArrayList<Channel> items, int layout_id) {

        super(items, layout_id);
    }
    /**
     * Only stored here; the subscribed header reads it the next time position 2 is bound, so that
     * row must be rebound for a new count to show.
     */
    public void setSubscriptionCount(int subscription_count) {
        this.subscription_count = subscription_count;
    }

    public void setPopular(List<Channel> popular) {
        popularAdapter.setChannels(popular);
        popularAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // The three fixed rows are always counted, even with no channels. Example: 10 channels at
        // the last page give 10 + 3 + 2 = 15 rows, with the attention-game row at 13 and the
        // footer at 14. While loading they give 14 rows, with the loading row at 13.
        int ret = super.getItemCount() + 3;

        if (is_last_reached && super.getItemCount() > 0) {
            ret = super.getItemCount() + 3 + 2;
        } else if (is_loading_items && super.getItemCount() > 0) {
            ret++;
        }

        return ret;
    }

    @Override
    public int getItemViewType(int position) {

        // Trailing rows are checked first and need at least one channel. The list then has at
        // least four rows, so they never land on positions 0 to 2.
        if(is_last_reached && super.getItemCount() > 0 && position == getItemCount() - 2){
            return VIEW_TYPE_ATTENTIONGAME;
        }else if (is_last_reached && super.getItemCount() > 0 && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        } else if (is_loading_items && super.getItemCount() > 0 && position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        }
        // 100 and 200 are the two section headers and 2000 the pager; any other position takes the
        // base adapter's type for channel rows.
        switch (position) {
            case 0:
                return 100;
            case 1:
                return 2000;
            case 2:
                return 200;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;

        View childView = null;
        switch (viewType) { //view type
            case 100: //item title
            case 200:
                childView = LayoutInflater.from(context)
                        .inflate(R.layout.view_section_header, parent, false);
                holder = new SectionHeaderHolder(childView);
                break;

            case 2000: //popular pager
                ChannelPager pager = new ChannelPager(context);
                holder = new ChannelPagerHolder(pager);
                break;

            case VIEW_TYPE_FOOTER:
                childView = LayoutInflater.from(context).inflate(R.layout.layout_post_last_grey, parent, false);
                return new DummyViewHolder(childView);

            case VIEW_TYPE_LOADING:
                childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_loading, parent, false);
                return new DummyViewHolder(childView);


            case VIEW_TYPE_ATTENTIONGAME:
                childView = LayoutInflater.from(context).inflate(R.layout.layout_attentiongame_last,parent,false);
                return new AttentionGameHolder(childView);

            default: //item

                childView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
                holder = initViewHolder(childView, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        SectionHeaderHolder sectionHeaderHolder;

        switch (getItemViewType(pos)) {
            case 100:
                ((SectionHeaderHolder) holder).bindItem(R.string.label_popular_channel);
                break;
            case 200:
                sectionHeaderHolder = (SectionHeaderHolder) holder;

                SectionHeaderHolder sectionHolder = (SectionHeaderHolder) holder;
                // The subscribed header formats label_subscribed_channel with subscription_count
                // as its argument.
                sectionHeaderHolder.bindItem(sectionHolder.context.getString(R.string.label_subscribed_channel, subscription_count));
                break;
            case 2000:
                ChannelPagerHolder channelPagerHolder = (ChannelPagerHolder) holder;
                // bindItem on the pager holder does nothing; the pager's content comes from
                // popularAdapter, attached in the holder's constructor.
                channelPagerHolder.bindItem(popular);
                break;

            case VIEW_TYPE_FOOTER:
                break;

            case VIEW_TYPE_LOADING:
                break;


            case VIEW_TYPE_ATTENTIONGAME:
                break;

            default:
                // Channel rows drop the three fixed rows before binding, so position 3 binds data
                // index 0.
                animateViewIfNecessary(holder);
                super.onBindViewHolder(holder, (pos - 3));
                break;
        }

    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {
        // Each channel row reuses ChannelAdapter's view holder.
        return new ChannelAdapter.ChannelViewHolder(itemView);
    }

    class ChannelPagerHolder extends BaseViewHolder<ArrayList<Channel>> {
        public ChannelPager pager;

        public ChannelPagerHolder(View itemView) {
            super(itemView);
            // The cast needs the item view to be a ChannelPager, which onCreateViewHolder ensures
            // by building one directly for this holder.
            this.pager = (ChannelPager) itemView;
            pager.setAdapter(popularAdapter);
        }

        @Override
        public void bindItem(@NonNull ArrayList<Channel> channel) {

        }
    }

    class AttentionGameHolder extends BaseViewHolder<ArrayList<Channel>> {

        public ChannelPager pager;

        public AttentionGameHolder(View itemView) {
            super(itemView);
            // layout_attentiongame_last must contain btn_attentiongame; tapping it starts
            // UserGameChoiceActivity from the button's context.
            Button btnAttentionGame = (Button)itemView.findViewById(R.id.btn_attentiongame);
            btnAttentionGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(),UserGameChoiceActivity.class);
                    v.getContext().startActivity(intent);
                }
            });

        }

        @Override
        public void bindItem(@NonNull ArrayList<Channel> channel) {

        }
    }
}
