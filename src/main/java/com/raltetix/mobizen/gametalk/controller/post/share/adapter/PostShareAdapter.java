/*
 * Shows a list of share entries, one row per ShareData, with the same holder type for every row.
 * bindItem fills the avatar, the role badges, a share message with the nickname colored, and a
 * relative time, then sets up the action button. Tapping the avatar, title or time opens the
 * user's profile. The action button either sends a follow request or opens a message screen,
 * depending on whether the row's user is already followed.
 */
package com.raltetix.mobizen.gametalk.controller.post.share.adapter;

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
import com.raltetix.mobizen.gametalk.controller.post.share.data.ShareData;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class PostShareAdapter extends BaseArrayAdapter<ShareData, PostShareAdapter.PostShareHolder> {
    public PostShareAdapter(ArrayList<ShareData> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    protected PostShareHolder initViewHolder(View view, int viewType) {
        // The base adapter calls this for each row view; viewType is ignored, so every row gets a
        // PostShareHolder.
        return new PostShareHolder(view);
    }

    static class PostShareHolder extends BaseViewHolder<ShareData> {
        @InjectView(R.id.iv_thumb)
        RoundedImageView iv_thumb;

        @InjectView(R.id.tv_title)
        TextView tv_title;

        @InjectView(R.id.tv_desc)
        TextView tv_desc;

        @InjectView(R.id.btn_action)
        ImageButton btn_action;

        public PostShareHolder(View itemView) {
            super(itemView);
        }

        /**
         * Replaced on every bind. ClickEventListener reads this field when clicked, so on a
         * recycled holder the profile clicks open the most recently bound user.
         */
        ShareData shareItem;
        @Override
        public void bindItem(@NonNull final ShareData shareItem) {
            this.shareItem = shareItem;
            iv_thumb.setImage(shareItem.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));

            // The badge container is looked up on every bind instead of being injected. It is
            // hidden when the item has no role images, so a recycled row does not keep the badges
            // of the user it showed before.
            LinearLayout titleRoleView = (LinearLayout)itemView.findViewById(R.id.titleRoleView);
            if (shareItem.getRolesImage() != null) {
                titleRoleView.setVisibility(View.VISIBLE);
                RoleBadgeImageView.setRoleImage(context, titleRoleView, shareItem.getRolesImage(),
                        context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal),
                        5);
            } else {
                titleRoleView.setVisibility(View.GONE);
            }

            // The nickname is substituted into the string resource. The color span always covers
            // characters 0 to the nickname's length, so it only marks the nickname when the
            // formatted message starts with it; for nickname "abc" the first three characters are
            // colored.
            Spannable sb = new SpannableString(Phrase.from(context, R.string.post_share_msg)
                    .put("nickname", shareItem.nick_name).format());
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pyeongtaek)), 0, shareItem.nick_name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(sb);

            tv_desc.setText(StringUtils.timeAgoFormat(shareItem.share_date));

            // All three views open the same profile screen; each bind attaches fresh listeners,
            // which replace the old ones.
            iv_thumb.setOnClickListener(new ClickEventListener());
            iv_thumb.setUserInfo(shareItem);
            tv_title.setOnClickListener(new ClickEventListener());
            tv_desc.setOnClickListener(new ClickEventListener());

            // On the signed-in user's own row the button is hidden, but its icon and click handler
            // are still set below.
            btn_action.setVisibility(AccountHelper.is_me(shareItem.user_idx) ? View.GONE : View.VISIBLE);
            // Not followed means a follow icon and a follow request on tap. Followed means a
            // message icon and the message screen on tap.
            if (!shareItem.is_following()) {
                Log.i("GTag-Like", "Like not follow nickname : " + shareItem.nick_name);
                btn_action.setImageResource(R.drawable.s_btn_follow);
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("GTag-Noti", "Notification Request Follow");
                        FollowEvent followEvent = new FollowEvent();
                        followEvent.user = shareItem;

                        // follow_yn is read again at click time. If it reads true, the request is
                        // an unfollow with reqFollow "N"; otherwise it is a follow with "Y". The
                        // event carries the user so that a handler such as
                        // PostSharesFragment.onEvent can find that user's rows when the reply
                        // arrives.
                        if (followEvent.user.follow_yn != null && StringUtils.getStringToBoolean(followEvent.user.follow_yn)) {
                            followEvent.reqFollow = "N";
                            Requestor.unfollowUser(followEvent.user.user_idx, followEvent);
                        } else {
                            followEvent.reqFollow = "Y";
                            Requestor.followUser(followEvent.user.user_idx, followEvent);
                        }
                    }
                });
            } else {
                Log.i("GTag-Like", "Like follow nickname : " + shareItem.nick_name);
                btn_action.setImageResource(R.drawable.s_btn_message);
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.toMessageDetail(context, shareItem);
                    }
                });
            }
        }

        /**
         * Shared by the avatar, title and time views. It opens the profile of whatever the
         * holder's shareItem field holds at the moment of the click.
         */
        class ClickEventListener implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(context, shareItem);
            }
        }
    }
}
