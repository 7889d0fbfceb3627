/*
 * Lays out a ranked channel grid for a RecyclerView. The first channel gets a large cover row, the
 * next two share one rank layout and the following six another. Row 9 becomes a separator line
 * once there are ten or more channels, and later channels use a plain layout. getItemCount and
 * getItemViewType share the same position arithmetic, and onBindViewHolder undoes the extra line
 * row before handing the data index to the base adapter. ChannelHomeGridViewHolder binds each
 * channel row, sends follow requests through Requestor and posts a ChannelSelectAction on the
 * default EventBus when tapped.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Adapter로서 데이터에 따른 아이템 View를 생성한다.
 * 또한 View 내 컨트롤과 처리에 관하여 관리한다.
 * Channel 모델에 의해 데이터바인딩되며 채널에 대한 기본적 처리를 한다.
 */
public class ChannelHomeGridAdapter extends BaseArrayAdapter<Channel, RecyclerView.ViewHolder> {

	/**
	 * Row view types for the rank tiers. They must stay distinct from VIEW_TYPE_FOOTER and
	 * VIEW_TYPE_LOADING, which getItemViewType also returns and onCreateViewHolder switches on.
	 */
	public static final int VIEW_TYPE_RANK1 = 1000;
	public static final int VIEW_TYPE_RANK2_3 = 2000;
	public static final int VIEW_TYPE_RANK = 3000;
	public static final int VIEW_TYPE_RANK_LINE = 4000;
	public static final int VIEW_TYPE_NO_RANK = 5000;

	public ChannelHomeGridAdapter(ArrayList<Channel> channels) {
		super(channels);
	}

    @Override
	public int getItemCount() {
		// Adds one row for the separator at position 9 when there are ten or more channels. Then
		// it adds one trailing row: the footer once the last page is reached, otherwise a loading
		// row if the count so far exceeds one. Example: 20 channels not at the last page give 20 +
		// 1 + 1 = 22 rows, and 5 channels at the last page give 6.
		int count = super.getItemCount();

		if(count > 9){
			//랭크 아이템과 마지막줄 아이템추가
			count+=1;
		}

        // count is never negative here, so reaching the last page adds the footer row even with no
        // channels.
        if(is_last_reached && count >= 0){
            //마지막 아이템
            count += 1;
        }else if(count > 1){
            //뉴 아이템
            count += 1;
        }

        return count;
	}

    @Override
	public int getItemViewType(int position) {

        // The trailing footer or loading row is tested first, so it wins over the rank type the
        // same position would otherwise get. With 9 channels at the last page, position 9 is the
        // footer, not the line.
        if(is_last_reached && position == getItemCount() - 1){
            //마지막 아이템 타입
            return VIEW_TYPE_FOOTER;

        }else if(position > 1 && position == getItemCount() - 1){
            //로딩 아이템 타입
            return VIEW_TYPE_LOADING;
        }

        // Positions map straight to tiers: 0 is rank 1, 1 and 2 the second tier, 3 to 8 the third,
        // 9 the separator, and 10 onward plain rows.
        if(position == 0){
            //랭킹 1
            return VIEW_TYPE_RANK1;
        }else if(position < 3){//2~3
            //랭킹 2~3
            return VIEW_TYPE_RANK2_3;
        }else if(position < 9){//4~9
            //랭킹 4~9
            return VIEW_TYPE_RANK;
        }else if(position == 9){
            //라인
            return VIEW_TYPE_RANK_LINE;
        }else{
            //일반 아이템
            return VIEW_TYPE_NO_RANK;
        }
	}

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		switch (getItemViewType(position)) {
		case VIEW_TYPE_RANK_LINE:
            break;
        case VIEW_TYPE_FOOTER:
            break;
        case VIEW_TYPE_LOADING:
            break;
        default:
            // Rows after the separator sit one position past their data, so position 10 binds
            // channel index 9 while positions 0 to 8 bind their own index.
            super.onBindViewHolder(holder, position > 9 ?  position -1 : position );
            break;
        }

	}

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        View childView = null;

		// Separator, footer and loading rows get a DummyViewHolder and return early, while the
		// four channel layouts go on to initViewHolder.
		switch (viewType) {
		case VIEW_TYPE_RANK1:
			childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_channel_grid_best_rank1, parent, false);
			break;
		case VIEW_TYPE_RANK2_3:
			childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_channel_grid_best_rank2_3, parent, false);
			break;
		case VIEW_TYPE_RANK:
			childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_channel_grid_best_rank, parent, false);
			break;
        case VIEW_TYPE_RANK_LINE:
            childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_line, parent, false);
            return new DummyViewHolder(childView);
        case VIEW_TYPE_NO_RANK:
			childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_channel_grid_best, parent, false);
			break;
        case VIEW_TYPE_FOOTER:
            childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_last,parent,false);
            return new DummyViewHolder(childView);
        case VIEW_TYPE_LOADING:
            childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_loading,parent,false);
            return new DummyViewHolder(childView);
        }

        holder = initViewHolder(childView,viewType);

		return holder;
	}

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {
        ChannelHomeGridViewHolder holder = new ChannelHomeGridViewHolder(itemView);
        // Only the rank 1 row is resized, to 60% of the screen width, so a 1080-pixel-wide screen
        // gives a height of 648. layoutHeight starts at 0, so the check passes unless the
        // constructor already set it.
        if(viewType == VIEW_TYPE_RANK1 && holder.layoutHeight == 0){
            // Height is 60% of screen width.
            holder.layoutHeight = (int)(itemView.getResources().getDisplayMetrics().widthPixels * 0.6);
            itemView.getLayoutParams().height = holder.layoutHeight;
            itemView.invalidate();
        }
        return holder;
    }

    public class ChannelHomeGridViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {
        @InjectView(R.id.iv_channel)
        AsyncImageView iv_channel;

        @InjectView(R.id.iv_ranking)
        ImageView iv_ranking;

        @InjectView(R.id.tv_channel_name)
        TextView tv_channel_name;

        @InjectView(R.id.tv_channel_follow)
        TextView tv_channel_follow;

        @InjectView(R.id.ll_ranking_change)
        LinearLayout ll_ranking_change;

        @InjectView(R.id.iv_ranking_change)
        ImageView iv_ranking_change;

        @InjectView(R.id.tv_ranking_change)
        TextView tv_ranking_change;

		@InjectView(R.id.iv_add_follow)
		ImageView iv_add_follow;
        
        /**
         * Channel from the latest bindItem call, read by onClick when the row is tapped.
         */
        protected Channel channel;
        
        /**
         * Rank badge drawables indexed by ranking minus one, so only rankings 1 to 9 have an
         * entry.
         */
        private final int[] RANK_IMAGE = new int[] {R.drawable.img_icon_game_rank_1_large, R.drawable.img_icon_game_rank_2, R.drawable.img_icon_game_rank_3, R.drawable.img_icon_game_rank_4, R.drawable.img_icon_game_rank_5, R.drawable.img_icon_game_rank_6, R.drawable.img_icon_game_rank_7, R.drawable.img_icon_game_rank_8, R.drawable.img_icon_game_rank_9 };

        protected int layoutHeight = 0;

        public ChannelHomeGridViewHolder(View v) {
            super(v);

            if(getPosition() == 0 && layoutHeight == 0){

                int displayWith = context.getResources().getDisplayMetrics().widthPixels;
                layoutHeight = (int)(displayWith * 0.6);

                v.getLayoutParams().height = layoutHeight;
                v.invalidate();
            }

        }

        @Override
        public void bindItem(final Channel chan) {

            channel = chan;
            // getPosition is the row position, not the data index: row 0 shows the channel cover
            // and every other row the thumbnail.
            if(getPosition() == 0){
                iv_channel.setImage(chan.getCover());
            }else{
                iv_channel.setImage(chan.getThumb());
            }

            tv_channel_name.setText(chan.channel_name);

            // Rows 0 to 2 format the count into the user_stat_follower string through Phrase under
            // the key follower_count, and later rows show the bare number.
            if(getPosition() > 2){
                tv_channel_follow.setText(String.valueOf(chan.follow_count));
            }else{
                CharSequence followingText = Phrase.from(context,R.string.user_stat_follower)
                        .put("follower_count", chan.follow_count).format();
                tv_channel_follow.setText(followingText);
            }

            // The badge and rise block runs only for a ranking from 1 to 9 on a non-plain row,
            // which keeps RANK_IMAGE[chan.ranking - 1] in range; ranking 3 uses index 2.
            if (chan.ranking > 0 && chan.ranking < 10 && getItemViewType() != VIEW_TYPE_NO_RANK) {

                iv_ranking.setImageResource(RANK_IMAGE[chan.ranking - 1]);
                iv_ranking.setVisibility(View.VISIBLE);

                // Rows 1 and 2 each tint the v_under_color view with their own colour, so their
                // layouts must contain that id.
                if (getPosition() == 1) {
                    itemView.findViewById(R.id.v_under_color).setBackgroundColor(0xFFF8AE2E);
                } else if (getPosition() == 2) {
                    itemView.findViewById(R.id.v_under_color).setBackgroundColor(0xFF5FBD27);
                }
                // A rise of zero hides the change indicator. A positive rise shows the up icon and
                // a negative one the down icon, each with its own text colour, and the text is the
                // magnitude, so a rise of -4 reads 4.
                if(chan.rise == 0){
                    ll_ranking_change.setVisibility(View.INVISIBLE);
				}else {
                    if (chan.rise > 0) {
                        iv_ranking_change.setImageResource(R.drawable.img_icon_game_fluctuation_up);
                        tv_ranking_change.setTextColor(0xFFE33630);
                    } else if (chan.rise < 0) {
                        iv_ranking_change.setImageResource(R.drawable.img_icon_game_fluctuation_down);
                        tv_ranking_change.setTextColor(0xFF56ACDF);
                    }
                    ll_ranking_change.setVisibility(View.VISIBLE);
                    tv_ranking_change.setText(Math.abs(chan.rise)+"");
				}



			} else {
                // Hiding both indicators here matters because a recycled holder may still show
                // them from an earlier channel.
                iv_ranking.setVisibility(View.GONE);
				ll_ranking_change.setVisibility(View.INVISIBLE);
			}
            
            // The add-follow icon is visible only for channels not yet followed, while the click
            // below chooses follow or unfollow from follow_yn.
            iv_add_follow.setVisibility(chan.is_following() ? View.GONE : View.VISIBLE);
            iv_add_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_channel_follow), getCreatedScreenName(), context.getString(R.string.ga_action_channel_index, chan.channel_idx));
                    // The event is tagged channelHome and carries Y or N as the requested state.
                    // ChannelListFragment in this package reloads its list on any
                    // ChannelFollowEvent whose response succeeds.
                    ChannelFollowEvent event = new ChannelFollowEvent();
                    event.tag = String.valueOf("channelHome");
                    if (StringUtils.getStringToBoolean(chan.follow_yn)) {
                        event.reqFollow = "N";
                        Requestor.unfollowChannel(chan.channel_idx, event);
                    } else {
                        event.reqFollow = "Y";
                        Requestor.followChannel(chan.channel_idx, event);
                    }
                }
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Logs the tap with 1 or 0 for the following state, then posts a ChannelSelectAction.
            // ChannelListFragment and ChannelSelectActivity both handle it, each only while its
            // activity is resumed.
            GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_channel), context.getString(R.string.ga_action_channel_index, channel.channel_idx), getCreatedScreenName(), channel.is_following() ? 1L : 0L);
            ChannelSelectAction action = new ChannelSelectAction();
            action.channel = channel;
            EventBus.getDefault().post(action);
        }
    }
}
