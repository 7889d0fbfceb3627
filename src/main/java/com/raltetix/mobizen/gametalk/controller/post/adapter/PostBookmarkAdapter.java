/*
 * Shows a list of Bookmark rows in the same layout as the action list: avatar, a fixed bookmark
 * message naming the user, the time since marking and a follow-or-message button. initViewHolder
 * wraps each row view in a PostBookmarkHolder, whose bindItem fills it and keeps the Bookmark in
 * item for the click listeners. Taps on the avatar, title or time open the user's profile. The
 * button follows, unfollows or opens messaging, depending on the follow state seen at bind time,
 * and log lines mark each branch.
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
import com.raltetix.mobizen.gametalk.model.Bookmark;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class PostBookmarkAdapter extends BaseArrayAdapter<Bookmark, PostBookmarkAdapter.PostBookmarkHolder> {

	public PostBookmarkAdapter(ArrayList<Bookmark> items, int layoutResId) {
		super(items, layoutResId);
	}

	@Override
	protected PostBookmarkHolder initViewHolder(View view, int type) {
		return new PostBookmarkHolder(view);
	}

	static class PostBookmarkHolder extends BaseViewHolder<Bookmark> {

		@InjectView(R.id.iv_thumb)
		RoundedImageView iv_thumb;

		@InjectView(R.id.tv_title)
		TextView tv_title;

		@InjectView(R.id.tv_desc)
		TextView tv_desc;

		@InjectView(R.id.btn_action)
		ImageButton btn_action;

		/**
		 * Set on every bind; the listeners below read it when tapped.
		 */
		Bookmark item;

		public PostBookmarkHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindItem(@NonNull final Bookmark item) {
			this.item = item;
			iv_thumb.setImage(item.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));


			LinearLayout titleRoleView = (LinearLayout)itemView.findViewById(R.id.titleRoleView);

			// The role badge row shows only when the bookmark carries role images; otherwise it is
			// removed from the layout.
			if(item.getRolesImage() != null ) {
				titleRoleView.setVisibility(View.VISIBLE);
				RoleBadgeImageView.setRoleImage(context, titleRoleView, item.getRolesImage(), context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
			} else {
				titleRoleView.setVisibility(View.GONE);
			}


			Spannable word = new SpannableString(Phrase.from(context, R.string.post_bookmark_msg)
					.put("nickname", item.nick_name)
					.format() );

			// Colors characters 0 up to the nickname's length, which lines up with the name only
			// when post_bookmark_msg starts with it. A 6-letter name colors characters 0 to 5.
			word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pyeongtaek)), 0, item.nick_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_title.setText(word);

			tv_desc.setText( StringUtils.timeAgoFormat(item.marked_date) );

			iv_thumb.setOnClickListener(new ClickEventListener());
			iv_thumb.setUserInfo(item);
			tv_title.setOnClickListener(new ClickEventListener());
			tv_desc.setOnClickListener(new ClickEventListener());

			// Hidden when AccountHelper.is_me matches the row's user_idx; the branch below still
			// sets the image and listener.
			btn_action.setVisibility(AccountHelper.is_me(item.user_idx) ? View.GONE : View.VISIBLE);
			if (!item.is_following()) {
				Log.i("GTag-Like", "Like not follow nickname : "+item.nick_name);
				btn_action.setImageResource(R.drawable.s_btn_follow);
				btn_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("GTag-Noti", "Notification Request Follow");

						FollowEvent event = new FollowEvent();
						event.user = item;

						// Decides at tap time from follow_yn. True sends an unfollow request with
						// reqFollow "N"; null or false sends a follow with "Y". Each request is
						// keyed by user_idx.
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
				Log.i("GTag-Like", "Like follow nickname : "+item.nick_name);
				btn_action.setImageResource(R.drawable.s_btn_message);
				btn_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtils.toMessageDetail(context, item);
					}
				});
			}
		}

		/**
		 * Reads item when tapped, so it opens whichever user was bound last.
		 */
		class ClickEventListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				IntentUtils.toUserProfile(context, item);
			}
		}
	}
}
