/*
 * Shows a list of Action rows, each with a user avatar, a templated message naming the user, a
 * relative time and a follow-or-message button. initViewHolder wraps each row view in a
 * PostAcitonHolder, whose bindItem fills it and keeps the Action in item for the click listeners.
 * Taps on the avatar, title or time open the user's profile. The button sends a follow or unfollow
 * request, or opens messaging, depending on the follow state seen at bind time.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.Action;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class PostActionAdapter extends BaseArrayAdapter<Action, PostActionAdapter.PostAcitonHolder> {

	public PostActionAdapter(ArrayList<Action> items, int layoutResId) {
		super(items, layoutResId);
	}

	@Override
	protected PostAcitonHolder initViewHolder(View view, int type) {
		return new PostAcitonHolder(view);
	}

	static class PostAcitonHolder extends BaseViewHolder<Action> {

		@InjectView(R.id.iv_thumb)
		RoundedImageView iv_thumb;

		@InjectView(R.id.tv_title)
		TextView tv_title;

		@InjectView(R.id.tv_desc)
		TextView tv_desc;

		@InjectView(R.id.btn_action)
		ImageButton btn_action;

		/**
		 * Last bound action. ClickEventListener reads it at tap time, so a recycled holder opens
		 * the newest user.
		 */
		Action item;

		/**
		 * Maps type_name to a message template: POST_LIKE, POST_BOOKMARK and POST_COMMENT each
		 * have one, and any other value yields -1.
		 */
		private int getActionStringResId(String type_name) {
			int ret = -1;
			if (type_name.equals("POST_LIKE"))
				ret = R.string.post_like_msg;
			else if (type_name.equals("POST_BOOKMARK"))
				ret = R.string.post_bookmark_msg;
			else if (type_name.equals("POST_COMMENT"))
				ret = R.string.post_comment_msg;
			return ret;
		}

		public PostAcitonHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindItem(@NonNull final Action item) {
			this.item = item;
			iv_thumb.setImage(item.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));


			LinearLayout titleRoleView = (LinearLayout)itemView.findViewById(R.id.titleRoleView);

			if(item.getRolesImage() != null ) {
				titleRoleView.setVisibility(View.VISIBLE);
				RoleBadgeImageView.setRoleImage(context, titleRoleView, item.getRolesImage(), context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
			} else {
				titleRoleView.setVisibility(View.GONE);
			}

			// Phrase fills the template's nickname key with the user's nick name.
			Spannable word = new SpannableString(Phrase.from(context, getActionStringResId(item.type_name))
																		.put("nickname", item.nick_name)
																		.format() );

			// The color span covers characters 0 up to the nickname's length, so it matches the
			// name only when the template begins with the nickname. For a 4-letter nickname,
			// characters 0 to 3 are colored.
			word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pyeongtaek)), 0, item.nick_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_title.setText(word);

			tv_desc.setText( StringUtils.timeAgoFormat(item.action_date) );

			iv_thumb.setOnClickListener(new ClickEventListener());
			iv_thumb.setUserInfo(item);
			tv_title.setOnClickListener(new ClickEventListener());
			tv_desc.setOnClickListener(new ClickEventListener());

			// Hidden when AccountHelper.is_me matches the row's user_idx; the image and listener
			// below are still set either way.
			btn_action.setVisibility(AccountHelper.is_me(item.user_idx) ? View.GONE : View.VISIBLE);
			if (!item.is_following()) {
				btn_action.setImageResource(R.drawable.s_btn_follow);
				btn_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						FollowEvent event = new FollowEvent();
						event.user = item;

						// Follow state is read again at tap time. A true follow_yn sends an
						// unfollow with reqFollow "N"; anything else, including null, sends a
						// follow with "Y". The event carries the item into the request.
						if (event.user.follow_yn != null && StringUtils.getStringToBoolean(event.user.follow_yn)) {
							event.reqFollow = "N";
							Requestor.unfollowUser(event.user.user_idx, event);
						} else {
							event.reqFollow = "Y";
							Requestor.followUser(event.user.user_idx, event);
						}
					}
				});
			}
			else {
				btn_action.setImageResource(R.drawable.s_btn_message);
				btn_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtils.toMessageDetail(context, item);
					}
				});
			}
		}

		class ClickEventListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				IntentUtils.toUserProfile(context, item);
			}
		}
	}
}
