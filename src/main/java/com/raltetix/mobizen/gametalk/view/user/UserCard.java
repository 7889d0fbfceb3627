/*
 * Wraps one inflated user-card layout and fills it from a User: avatar, nickname, role or badge
 * images, bio, a count line and an action button. The constructor binds the annotated fields
 * through ButterKnife. bindUser then writes each view and attaches click handlers that open the
 * user's profile. getSpannableByType builds the styled count line for typed users. The action
 * button sends a follow or unfollow request or opens messaging, and the request's reply arrives as
 * a FollowEvent on the default EventBus, where ClickFollowEventListener updates the button and the
 * stored follow state.
 */
package com.raltetix.mobizen.gametalk.view.user;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.API;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

public class UserCard {
    /**
     * Set only by bindUser with a non-null user. The click listener reads this field when tapped,
     * so it acts on the most recently bound user.
     */
    User user;
    @InjectView(R.id.iv_thumb)
    RoundedImageView iv_thumb;
    @InjectView(R.id.titleRoleView)
    LinearLayout titleRoleView;
    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.tv_subtitle)
    TextView tv_subtitle;
    @InjectView(R.id.tv_desc)
    TextView tv_desc;

    @InjectView(R.id.btn_action)
    ImageButton btn_action;

    private View view;
    private Context context;

    /**
     * Looked up by hand instead of injected, so layouts without this view still work. The field is
     * then null, and bindUser checks it before use.
     */
    TextView tv_recommand;

    public UserCard(View view) {
        this.view = view;
        this.context = view.getContext();

        // Must run before any use of the annotated fields, which stay null until then.
        ButterKnife.inject(this, view);

        tv_recommand = (TextView) view.findViewById(R.id.tv_recommand);

    }

    public UserCard(Context context, int resId, ViewGroup parent) {
        // Inflates without attaching to parent. The caller must add getView() to a container
        // itself, and parent only supplies layout parameters.
        this(LayoutInflater.from(context).inflate(resId, parent, false));
    }

    public View getView() {
        return view;
    }

    /**
     * Type 0, or the flag off, gives the plain comma-formatted event_count. Types 1 to 3 place
     * count into a string resource and color its trailing characters. Type 4 gives fixed admin
     * text. bindUser calls this only for a nonzero type with the flag on.
     */
    private Spannable getSpannableByType(User user) {
        Spannable spanable = null;
        String event_count = null;
        int lenCount = 0;

        if((user.type == 0) || !API.APP_RALTETIX) {
            event_count = StringUtils.getCommaFormatedNumber(user.event_count);

            spanable = new SpannableString(event_count);

        } else {
            event_count = StringUtils.getCommaFormatedNumber(user.count);
            switch (user.type) {
                case 1:
                    spanable = new SpannableString(Phrase.from(context, R.string.feed_user_samegame)
                            .put("post_count", event_count)
                            .format());

                    // The span covers the last lenCount+1 characters of the text. For count 1234
                    // the text holds "1,234", lenCount is 5, and the final 6 characters are
                    // colored.
                    lenCount = String.valueOf(event_count).length();
                    break;
                case 2:
                case 3:
                    Phrase p = Phrase.from(context, R.string.feed_user_channelpower);
                    p.put("channel_name", user.channel_name);
                    p.put("post_count", user.count);
                    spanable = new SpannableString(p.format());

                    // Here the raw count is inserted and measured without commas. Count 1234 gives
                    // lenCount 4 and a span over the last 5 characters.
                    lenCount = String.valueOf(user.count).length();

                    break;
                case 4:
                    spanable = new SpannableString(context.getResources().getString(R.string.feed_user_admin));
                    // Returns before the span step, so admin text gets no color.
                    return spanable;
            }

            int start = spanable.length()-(lenCount+1);
            spanable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.seoul)), start, start+lenCount+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanable;
    }

    /**
     * Resets each view from the given user so a card can be rebound. With null it only detaches
     * the root and action-button click handlers and leaves everything else as it was.
     */
    public void bindUser(final User user) {
        if (user != null) {
            this.user = user;
            if (tv_recommand != null) {
                tv_recommand.setVisibility(View.GONE);
            }

            // Clearing first stops the previous user's picture from lingering until setImage shows
            // the new one or the default drawable.
            iv_thumb.setImageDrawable(null);
            iv_thumb.setImage(user.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
            tv_title.setText(user.nick_name);

            // The roles image takes precedence over the single badge URL. The row is hidden only
            // when neither is present.
            if (user.getRolesImage() != null) {
                titleRoleView.setVisibility(View.VISIBLE);
                RoleBadgeImageView.setRoleImage(context, titleRoleView, user.getRolesImage(), context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
            } else {
                if (!user.getBadgeImageUrl().isEmpty()) {
                    titleRoleView.setVisibility(View.VISIBLE);
                    RoleBadgeImageView.setRoleImage(context, titleRoleView, new Image(user.getBadgeImageUrl()), context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
                } else {
                    titleRoleView.setVisibility(View.GONE);
                }
            }

            // The text is set even when hidden, so an empty bio also wipes out earlier text.
            tv_subtitle.setVisibility(TextUtils.isEmpty(user.bio) ? View.GONE : View.VISIBLE);
            tv_subtitle.setText(user.bio);

            // Same test as in getSpannableByType: the plain count gets a leading icon with 5dp
            // padding, and the typed case gets the styled line instead.
            if((user.type == 0) || !API.APP_RALTETIX) {
                tv_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_blt_search_post,0,0,0);
                tv_desc.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 5.0f));
                tv_desc.setText(StringUtils.getCommaFormatedNumber(user.event_count));
            } else {
                tv_desc.setText(getSpannableByType(user));
            }

            // Managers get no action button and no button handler.
            if (user.isManager()) {
                view.setOnClickListener(null);
                btn_action.setOnClickListener(null);
                btn_action.setVisibility(View.GONE);
            } else {
                // The icon shows a message button when already following and a follow button
                // otherwise. The button is hidden on the viewer's own card.
                btn_action.setImageResource(user.is_following() ? R.drawable.s_btn_message : R.drawable.s_btn_follow);
                btn_action.setVisibility(!AccountHelper.is_me(user.user_idx) ? View.VISIBLE : View.GONE);
                btn_action.setOnClickListener(new ClickFollowEventListener());
            }

            iv_thumb.setUserInfo(user);

            // Both the thumbnail and the whole card open the profile of the user captured at bind
            // time.
            iv_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.toUserProfile(context, user);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.toUserProfile(context, user);
                }
            });
        } else {
            view.setOnClickListener(null);
            btn_action.setOnClickListener(null);
        }
    }

    /**
     * Registers itself on the default EventBus on a follow or unfollow click, not on a message
     * click. The first FollowEvent for this card's user posted while registered is taken as the
     * reply, and it unregisters on that event.
     */
    public class ClickFollowEventListener implements View.OnClickListener {
        public ClickFollowEventListener() {}

        @Override
        public void onClick(View view) {
            // Registration happens before the request is sent so the reply can reach onEvent. The
            // isRegistered check matters because EventBus rejects registering one object twice, as
            // when the button is tapped again before a reply arrives.
            if(!user.is_following() && !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            if (!user.is_following()) {
                FollowEvent event = new FollowEvent();
                event.user = user;

                // A follow_yn reading true sends an unfollow with reqFollow "N"; otherwise a
                // follow with "Y" is sent. The value travels in the event so onEvent can store it
                // as the new follow_yn.
                if (user.follow_yn != null && StringUtils.getStringToBoolean(user.follow_yn)) {
                    event.reqFollow = "N";
                    Requestor.unfollowUser(user.user_idx, event);
                } else {
                    event.reqFollow = "Y";
                    Requestor.followUser(user.user_idx, event);
                }
            } else {
                // When already following, the tap opens messaging and sends no request.
                IntentUtils.toMessageDetail(context, user);
            }
        }

        public void onEvent(FollowEvent event) {
            // Every posted FollowEvent reaches each registered listener, so replies about other
            // users are skipped and this listener stays registered.
            if (event.user.user_idx != user.user_idx) {
                return;
            }
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            btn_action.setVisibility(AccountHelper.is_me(user.user_idx) ? View.GONE : View.VISIBLE);

            // Only a successful reply changes the stored follow state and icon. On failure both
            // are left as they were.
            if (event.isSuccess()) {
                user.follow_yn = event.reqFollow;
                btn_action.setImageResource(user.is_following() ? R.drawable.s_btn_message : R.drawable.s_btn_follow);

                // Only a follow, not an unfollow, shows a centered toast with the nickname
                // formatted into the confirmation string.
                if (event.reqFollow.equalsIgnoreCase("Y")) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), String.format(btn_action.getContext().getString(R.string.fallow_done), event.user.nick_name),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        }
    }
}
