/*
 * Shows blocked users in a RecyclerView, adding one trailing row for the empty, last-page or
 * loading state, and lets each user row open that user's profile or confirm an unblock request.
 * getItemCount adds the extra slot, getItemViewType maps it to a footer or loading type,
 * onCreateViewHolder inflates a placeholder layout for those types and a MessageBlockHolder
 * otherwise, and onBindViewHolder binds only real users. The is_empty_items, is_last_reached and
 * is_loading_items flags belong to the base adapter and are set by the owning fragment.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.RequestManager;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.MessageRoomBlockEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;

@Deprecated
public class MessageBlockListAdapter extends BaseArrayAdapter<User, RecyclerView.ViewHolder> {

	public MessageBlockListAdapter(ArrayList<User> items, int layoutResId) {
		super(items, layoutResId);
	}

	/**
	 * 데이터가 비었을 때, 로딩중일때, 마지막 페이지여서 기존 데이터만 쓸때를 구분하기 위해 +1씩 해준다
	 *
	 * @return item count
	 */
	@Override
	public int getItemCount() {
		// The else-if chain adds at most one extra row; for example 5 users with is_last_reached
		// set gives 6, while an empty list with only is_loading_items set gives 0.
		int count = super.getItemCount();

		if (is_empty_items && super.getItemCount() == 0) {
			count++;
		} else if (is_last_reached && super.getItemCount() > 0) {
			count++;
		} else if (is_loading_items && super.getItemCount() > 0) {
			count++;
		}
		return count;
	}

	/**
	 * Overrided getItemViewType(int),
	 * When data auguments with increasing page,
	 * and is not last page,
	 * Add loading item
	 *
	 * @param position int
	 * @return type
	 */
	@Override
	public int getItemViewType(int position) {

		// With no users and the empty flag set, the single row at position 0 is shown with the
		// footer type.
		if (is_empty_items && super.getItemCount() == 0) {
			return VIEW_TYPE_FOOTER;
		} else if (is_last_reached && position == getItemCount() - 1) {
			return VIEW_TYPE_FOOTER;
		} else if (is_loading_items && position == getItemCount() - 1) {
			return VIEW_TYPE_LOADING;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder holder;

		// Loading rows use layout_post_loading, footer and empty rows share layout_post_last, and
		// user rows use the layout id given to the constructor.
		switch (viewType) {
			case VIEW_TYPE_LOADING:
				View dummy_loading = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_loading, parent, false);
				holder = new DummyViewHolder(dummy_loading);
				break;
			case VIEW_TYPE_FOOTER:
				View dummy_last = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_last, parent, false);
				holder = new DummyViewHolder(dummy_last);
				break;
			case VIEW_TYPE_EMPTY:
				View dummy_empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_last, parent, false);
				holder = new DummyViewHolder(dummy_empty);
				break;
			default:
				View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
				holder = initViewHolder(v, viewType);
				break;
		}

		return holder;
	}

	@Override
	protected RecyclerView.ViewHolder initViewHolder(View v, int viewType) {
		// Each holder gets the adapter's Glide request manager, which the fragment sets right
		// after constructing the adapter.
		return new MessageBlockHolder(v, getGlideRequestManager());
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// Placeholder rows sit at a position equal to the item count, past the end of the item
		// list, so they are kept away from the base binding.
		switch (getItemViewType(position)) {
			case VIEW_TYPE_EMPTY:
			case VIEW_TYPE_FOOTER:
			case VIEW_TYPE_LOADING:
				break;
			default:
				super.onBindViewHolder(viewHolder, position);
				break;
		}

	}

	/**
	 * Its four view fields are filled by id through
	 * MessageBlockListAdapter$MessageBlockHolder$$ViewInjector.
	 */
	public class MessageBlockHolder extends BaseViewHolder<User> {

		@InjectView(R.id.iv_thumb)
		RoundedImageView iv_thumb;

		@InjectView(R.id.tv_nickname)
		TextView tv_nickname;

		@InjectView(R.id.tv_block_datetime)
		TextView tv_block_datetime;

		@InjectView(R.id.tv_unblock)
		TextView tv_unblock;

		public MessageBlockHolder(View v, RequestManager requestManager) {
			super(v, requestManager);
		}

		@Override
		public void bindItem(@NonNull final User item) {

			// Loads the user's small profile image and falls back to the default thumbnail when
			// loading fails.
			getGlideRequestManager().load(item.getProfileSmall().image_url)
				.error(R.drawable.img_thumbnail_default_1)
					.into(iv_thumb);

			// Listeners are set again on every bind, so a recycled holder always acts on the user
			// it currently shows.
			iv_thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.toUserProfile(context, item);
				}
			});
			iv_thumb.setUserInfo(item);

			tv_nickname.setText(item.nick_name);
			// The block date is formatted by StringUtils and placed into the message_block_date
			// string resource.
			tv_block_datetime.setText(context.getString(R.string.message_block_date, StringUtils.toTimeString(item.blocked_date)));

			tv_unblock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unblocking asks for confirmation first; No only dismisses the dialog.
					new GameDuckDialog.Builder(context)
						.setMessage(R.string.message_unblock_dialog_msg)
					 	.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 차단 해제!
								MessageRoomBlockEvent event = new MessageRoomBlockEvent();
								// The event carries setBlock false and the user id so the
								// fragment's handler can find and remove this row once the request
								// succeeds; the adapter itself never removes the item.
								event.setBlock = false;
								event.user_idx = item.user_idx;
								Requestor.messageUserBlock(item.user_idx, false, event);

								dialog.dismiss();
							}
						})
						.create().show();

				}
			});

		}
	}

}
