/*
 * Lists channels with a thumbnail, title and optional stats line. It adds one extra row at the end
 * of any non-empty list: a footer after the last page, or a loading row otherwise. Tapping a
 * channel checks its categories. A channel that may be written to posts a ChannelSelectAction
 * carrying that channel on the default EventBus; otherwise a rejection dialog is shown.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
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
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PostChannelAdapter extends BaseArrayAdapter<Channel, RecyclerView.ViewHolder> {
	public PostChannelAdapter(ArrayList<Channel> items, @LayoutRes int layoutResId) {
		super(items, layoutResId);
	}

	/**
	 * Both branches add exactly one slot whenever there is at least one channel. For example, 5
	 * channels give 6 rows, with position 5 as the footer or loading row. An empty list stays at
	 * 0, with no extra row.
	 */
	@Override public int getItemCount() {
		int count = super.getItemCount();
		if(is_last_reached && count > 0) {
			++count;
		} else if(count > 0) {
			++count;
		}
		return count;
	}

	@Override public int getItemViewType(int position) {
		// Only the last position is special; its type depends on is_last_reached.
		if(is_last_reached && position == getItemCount()-1) {
			return VIEW_TYPE_FOOTER;
		} else if(position == getItemCount()-1) {
			return VIEW_TYPE_LOADING;
		}

		return super.getItemViewType(position);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder;

		switch(viewType) {
		case VIEW_TYPE_FOOTER:
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
			holder = new DummyViewHolder(view);
			break;

		case VIEW_TYPE_LOADING:
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
			holder = new DummyViewHolder(view);
			break;

		default:
			// Channel rows use the base class path, which builds the holder through
			// initViewHolder.
			holder = super.onCreateViewHolder(viewGroup, viewType);
			break;
		}

		return holder;
	}

	@Override
	protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
		return new ChannelViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Runs for every row type, including the footer and the loading row.
		animateViewIfNecessary(viewHolder);

		switch(getItemViewType(position)) {
		case VIEW_TYPE_FOOTER:
		case VIEW_TYPE_LOADING:
			// Footer and loading rows show static layouts and need no data.
			break;

		default:
			super.onBindViewHolder(viewHolder, position);
			break;
		}
	}


	class ChannelViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {
		private Channel channel;

		@InjectView(R.id.iv_thumb) RoundedImageView ivThumb;
		@InjectView(R.id.tv_title) TextView titleView;
		/**
		 * Not annotation-bound. It is looked up by hand, so it stays null in layouts without
		 * tv_stats.
		 */
		TextView statsView;

		public ChannelViewHolder(View itemView) {
			super(itemView);

			statsView = (TextView) itemView.findViewById(R.id.tv_stats);
		}

		@Override public void bindItem(@NonNull Channel item) {
			channel = item;
			ivThumb.setImage(item.getThumb());
			titleView.setText(item.channel_name);

			// Formats the channel_stat string with the channel's event_count as post_count and its
			// follow_count as follower_count.
			CharSequence stats = Phrase.from(context, R.string.channel_stat)
					.put("post_count", item.event_count)
					.put("follower_count", item.follow_count)
					.format();
			if(statsView != null)
				statsView.setText(stats);

			// The listener is set on every bind; onClick reads the channel stored by the latest
			// bindItem.
			itemView.setOnClickListener(this);
		}

		/**
		 * 채널에 글을 쓸 자격이 있는지 판단.
		 * @param channel
		 * @return
		 */
		private boolean isPermissionChannel(Channel channel){
			boolean ret = false;
			AccountHelper.getMe();
			// Returns true when the channel has no categories, or when at least one category has
			// use_yn "Y". Categories "N" and "Y" give true; a single "N" gives false.
			if(channel.channel_categories != null && channel.channel_categories.size() > 0) {
				// 여러 카테고리가 동시에 매핑되어 있는 경우.
				for( Channel.ChannelCategory channelCategory : channel.channel_categories){
					if (channelCategory.use_yn.equals("Y")) {
						//  사용가능한 카테고리가 매핑이 하나라도 된 채널이면 자격이 있다고 판단함.
						return true;
					}
				}
				// 가용 채널이 하나도 없는 경우임.
			} else {
				// 채널이 아직 사용가능 카테고리 설정조차 안한 채널이라면 글을 쓸 자격이 있다.
				return true;
			}

			return ret;
		}

		/**
		 * A refused channel shows a dialog whose confirm button only dismisses it, and no action
		 * is posted.
		 */
		@Override public void onClick(View v) {
			if(!isPermissionChannel(channel)) {
				GameDuckDialog dialog = new GameDuckDialog.Builder(context)
						.setMessage(context.getString(R.string.upload_user_permission_reject))
						.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create();
				dialog.show();
			}
			else {
				final ChannelSelectAction action = new ChannelSelectAction();
				action.channel = channel;
				EventBus.getDefault().post(action);
			}
		}
	}
}
