/*
 * Lists the users who liked a post: each row shows the liker's thumbnail, role badges, a
 * highlighted like message, the time since the like, and an action button. BaseArrayAdapter builds
 * the rows from the given layout and PostLikeHolder.bindItem fills them; taps on the thumbnail,
 * title or time open the profile, and the button follows, unfollows or opens messages depending on
 * follow state.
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
import com.raltetix.mobizen.gametalk.model.Like;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class PostLikeAdapter extends BaseArrayAdapter<Like, PostLikeAdapter.PostLikeHolder> {

	public PostLikeAdapter(ArrayList<Like> items, int layoutResId) {
		super(items, layoutResId);
	}

	@Override protected PostLikeHolder initViewHolder(View view, int type) {
		return new PostLikeHolder(view);
	}

	static class PostLikeHolder extends BaseViewHolder<Like> {
		@InjectView(R.id.iv_thumb) RoundedImageView iv_thumb;
		@InjectView(R.id.tv_title) TextView tv_title;
		@InjectView(R.id.tv_desc) TextView tv_desc;

		@InjectView(R.id.btn_action)
		ImageButton btn_action;

		public PostLikeHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Set at each bind and read by ClickEventListener when a tap happens, so a recycled holder
		 * opens the profile of the item it shows now.
		 */
		Like item;
		@Override public void bindItem(@NonNull final Like item) {
			this.item = item;

			iv_thumb.setImage(item.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));

			LinearLayout titleRoleView = (LinearLayout) itemView.findViewById(R.id.titleRoleView);
			// Role badges are drawn into titleRoleView, which is hidden when the liker has no role
			// image.
			if(item.getRolesImage() != null) {
				titleRoleView.setVisibility(View.VISIBLE);
				RoleBadgeImageView.setRoleImage(context, titleRoleView, item.getRolesImage(),
						context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
			} else {
				titleRoleView.setVisibility(View.GONE);
			}

			Spannable spannable =
					new SpannableString(Phrase.from(context, R.string.post_like_msg).put("nickname", item.nick_name).format());
			// Colors the first nick_name.length() characters, so it highlights the nickname only
			// when the post_like_msg pattern starts with it.
			spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pyeongtaek)), 0,
					item.nick_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_title.setText(spannable);
			tv_desc.setText(StringUtils.timeAgoFormat(item.like_date));

			iv_thumb.setOnClickListener(new ClickEventListener());
			iv_thumb.setUserInfo(item);
			tv_title.setOnClickListener(new ClickEventListener());
			tv_desc.setOnClickListener(new ClickEventListener());

			// The button is hidden on the current user's own row.
			btn_action.setVisibility(!AccountHelper.is_me(item.user_idx) ? View.VISIBLE : View.GONE);
			// Not following: the button shows the follow icon.
			if (!item.is_following()) {// 안친(visibility follow)
				Log.i("GTag-Like", "Like not follow nickname : " + item.nick_name);
				btn_action.setImageResource(R.drawable.s_btn_follow);
				btn_action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("GTag-Noti", "Notification Request Follow");
						FollowEvent temp = new FollowEvent();
						temp.user = item;
						// The click checks follow_yn again: a value that reads as true sends an
						// unfollow, and anything else, including null, sends a follow. reqFollow
						// records which one, and the FollowEvent goes along with the request.
						if (temp.user.follow_yn != null
								&& StringUtils.getStringToBoolean(temp.user.follow_yn)) {
							temp.reqFollow = "N";
							Requestor.unfollowUser(temp.user.user_idx, temp);
						} else {
							temp.reqFollow = "Y";
							Requestor.followUser(temp.user.user_idx, temp);
						}
					}
				});
			} else {
				Log.i("GTag-Like", "Like follow nickname : " + item.nick_name);
				// Already following: the button opens a message conversation with this user.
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
			@Override public void onClick(View v) {
				IntentUtils.toUserProfile(context, item);
			}
		}
	}
}
