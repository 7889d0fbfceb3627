/*
 * Adapter for the notification list in a RecyclerView. It adds at most one extra row after the
 * inherited items: an empty-list placeholder, an end-of-list footer or a loading indicator, chosen
 * from inherited flags. getItemCount and getItemViewType have to agree on that extra row;
 * onCreateViewHolder inflates a plain layout for it, and onBindViewHolder leaves it unbound. Item
 * rows use NotificationHolder, which picks the thumbnail, texts and action button from the
 * notification's type_name and sets click handlers that open the matching screen.
 */
package com.raltetix.mobizen.gametalk.controller.notification;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.Notification;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;

import java.util.ArrayList;

public class NotificationAdapter extends BaseArrayAdapter<Notification, RecyclerView.ViewHolder> {

    /**
     * layoutResId is the item-row layout that onCreateViewHolder inflates for ordinary rows.
     */
    public NotificationAdapter( ArrayList<Notification> items, int layoutResId) {
        super(items, layoutResId );
    }

    /**
     * Adds one row to the base count for the placeholder, footer or loading state; the else-if
     * chain means at most one is added. For example, 10 items with is_last_reached gives 11, and 0
     * items with is_empty_items gives 1.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();

        // The empty placeholder only counts when there are no items, and footer and loading only
        // count when there are items, so the two cases never overlap.
        if (is_empty_items && super.getItemCount() == 0) {
            ++count;
        } else if (is_last_reached && super.getItemCount() > 0) {
            ++count;
        } else if (is_loading_items && super.getItemCount() > 0) {
            ++count;
        }
        return count;
    }

    /**
     * The checks mirror getItemCount, and their order sets the priority: empty first, then footer,
     * then loading. With 10 items and is_last_reached, position 10 is the footer, and positions 0
     * to 9 fall through to the base type.
     */
    @Override
    public int getItemViewType(int position) {
        // When the list is empty and flagged, every position is the placeholder; getItemCount
        // makes that a single row.
        if (is_empty_items && super.getItemCount() == 0) {
            return VIEW_TYPE_NOCOMMENT;
        } else if (is_last_reached && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        } else if( is_loading_items && position == getItemCount() -1 ) {
            return VIEW_TYPE_LOADING;
        }
        return super.getItemViewType(position);
    }

    /**
     * The three extra-row types get a static layout wrapped in DummyViewHolder. Every other type
     * inflates layoutResId and goes through initViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_FOOTER: {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                holder = new DummyViewHolder(v);
                break;
            }
            case VIEW_TYPE_NOCOMMENT: {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_footer_notification, viewGroup, false);
                holder = new DummyViewHolder(v);
                break;
            }
            case VIEW_TYPE_LOADING: {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                holder = new DummyViewHolder(v);
                break;
            }
            default: {
                // Inflated with attachToRoot false so the RecyclerView can attach the row itself.
                final View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
                holder = initViewHolder(v, viewType);
                break;
            }
        }

        return holder;
    }

    /**
     * getItemViewType is computed again here so that extra rows, which have no item behind them,
     * are never passed to the base binder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_NOCOMMENT :
            case VIEW_TYPE_LOADING:
                break;
            default:
                super.onBindViewHolder(viewHolder, position);
                break;
        }
    }

    /**
     * Ignores viewType: every item row shares one holder class.
     */
    @Override
    protected NotificationHolder initViewHolder(View itemView, int viewType) {
        return new NotificationHolder(itemView);
    }

    /**
     * Row holder for one notification. The view fields are filled by the generated injector, and
     * bindItem decides the content and the click behaviour from type_name.
     */
    public static class NotificationHolder extends BaseViewHolder<Notification> {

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
        @InjectView(R.id.tv_datetime)
        TextView tv_datetime;
        @InjectView(R.id.btn_action)
        ImageButton btn_action;

        /**
         * Set by bindItem and read later by onThumbClick, so the thumbnail tap always acts on the
         * most recently bound item.
         */
        private Notification notification;

        public NotificationHolder(View itemView) {
            super(itemView);
        }

        /**
         * True only when the sender, the sender's profile thumb and a non-empty image_url all
         * exist. For example, a sender whose thumb has image_url "" gives false, so the default
         * image is used.
         */
        private boolean isAvailFromUser(final Notification notification) {
            boolean ret = false;
            if (notification.from_user != null) {
                if (notification.from_user.getProfileThumb() != null) {
                    if (notification.from_user.getProfileThumb().image_url != null && notification.from_user.getProfileThumb().image_url.length() > 0) {
                        ret = true;
                    }
                }
            }
            return ret;
        }

        /**
         * Callers have to ensure type_name is non-null, because it is dereferenced directly;
         * bindItem checks this first. Matching is case-sensitive here.
         */
        private boolean isTeamPost(final Notification notification) {
            boolean ret = false;

            if (notification != null) {
                if (notification.type_name.equals("team") || notification.type_name.equals("teamUser")
                        || notification.type_name.equals("teamUserCreatePost")) {
                    ret = true;
                }
            }
            return ret;
        }

        /**
         * Fills every view from scratch because holders are recycled. It first picks the thumbnail
         * and the default texts, then a type_name branch overrides the title, description, action
         * button and icon, and finally it sets the row click listener.
         */
        @Override
        public void bindItem(@NonNull final Notification notification) {
            this.notification = notification;
            // Fallback thumbnail; the else-if chain below switches it to the launcher icon for
            // system-style types.
            int thumDef = R.drawable.img_thumbnail_default_1;
            if (this.notification != null) {
                // With no type_name nothing below runs, so the recycled views keep whatever the
                // previous item set.
                if (notification.type_name != null) {
                    // Clears any earlier image before a new one is loaded or set.
                    iv_thumb.setImageResource(0);
                    if (!"team".equals(notification.type_name)
                            || !"teamUserCreatePost".equalsIgnoreCase(notification.type_name)) {
                        iv_thumb.setBorderColor(context.getResources().getColor(R.color.seoul));
                    }
                    // Resets the user attached to the thumbnail so a recycled row does not keep
                    // the previous sender.
                    iv_thumb.setUserInfo(null);
                    // The sender avatar is used whenever one is available, except for
                    // postMoveRequest. Team-type posts show the avatar but are not linked to the
                    // user. Several type branches below set their own icon resource after this
                    // step.
                    if (isAvailFromUser(notification) && !"postMoveRequest".equals(notification.type_name)) {
                        iv_thumb.loadImage(notification.from_user.getProfileThumb().image_url);
                        if (!isTeamPost(notification)) {
                            iv_thumb.setUserInfo(notification.from_user);
                        }
                    } else if ("changeAdminPost".equals(notification.type_name) ||
                            "admin".equals(notification.type_name) ||
                            "postGood".equals(notification.type_name) ||
                            "board".equals(notification.type_name) ||
                            "event".equals(notification.type_name) ||
                            "channel".equals(notification.type_name) ||
                            "channelIntro".equals(notification.type_name) ||
                            "postMoveRequest".equals(notification.type_name) ||
                            "postAuth".equals(notification.type_name) ||
                            "web".equals(notification.type_name)) {
                        thumDef = R.drawable.ic_launcher_square;
                        iv_thumb.setImageResource(thumDef);
                    } else {
                        iv_thumb.setImageResource(thumDef);
                    }

                    // 피드 이름
                    tv_title.setText(notification.feed_name);
                    // 얼마나 지났는지
                    tv_datetime.setText(StringUtils.timeAgoFormat(notification.create_date));

                    // Default description is the event's supply_name, with null shown as empty
                    // text; rows with no event hide the description.
                    if (notification.type_event != null) {
                        tv_desc.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                        tv_desc.setVisibility(View.VISIBLE);
                    } else {
                        tv_desc.setVisibility(View.GONE);
                    }



                    // Hidden by default; only the comment branch shows a subtitle.
                    tv_subtitle.setVisibility(View.GONE);
                    if ("comment".equals(notification.type_name)) {
                        // Hidden first so that a comment without type_comment shows no button.
                        btn_action.setVisibility(View.GONE);
                        if (notification.type_comment != null) {
                            tv_subtitle.setText(notification.type_comment.comment_name);
                            tv_subtitle.setVisibility(View.VISIBLE);
                            btn_action.setImageResource(R.drawable.s_btn_noti_comment);
                            btn_action.setVisibility(View.VISIBLE);
                            btn_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A Post that holds only event_idx is enough to open the post
                                    // view from the comment.
                                    Post post = new Post();
                                    post.event_idx = notification.type_comment.event_idx;
                                    IntentUtils.toPostView(context, post, true, true, true);
                                }
                            });
                        }
                    } else if ("postAuth".equals(notification.type_name)) {
                        // postAuth swaps the defaults: the title becomes supply_name and the
                        // description becomes feed_name.
                        if (notification.type_event != null) {
                            tv_title.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                        }
                        tv_desc.setText(notification.feed_name);
                        int icon = R.drawable.img_alarm_best;
                        if (notification.type_event != null) {
                            tv_subtitle.setVisibility(View.GONE);
                        }
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(icon);
                    } else if ("follow".equals(notification.type_name)) {
                        // Managers get no visible button, but the image and listener below are
                        // still set.
                        if (notification.from_user != null && notification.from_user.isManager()) {
                            btn_action.setVisibility(View.GONE);
                        } else {
                            btn_action.setVisibility(View.VISIBLE);
                        }
                        // A follow button when the sender is not yet followed (or type_follow is
                        // null, which gives the message button instead); otherwise a message
                        // button.
                        if (notification.type_follow != null && !notification.type_follow.is_following()) {
                            btn_action.setImageResource(R.drawable.s_btn_follow);
                            btn_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (notification.from_user != null) {
                                        Log.i("GTag-Noti", "Notification Request Follow");
                                        FollowEvent event = new FollowEvent();
                                        // The request carries the row position in obj and the
                                        // requested state in reqFollow.
                                        event.obj = getPosition();
                                        event.user = notification.from_user;
                                        if (event.user != null) {
                                            // The choice between follow and unfollow comes from
                                            // the sender's follow_yn, not from type_follow. If
                                            // follow_yn is true, an unfollow is sent with
                                            // reqFollow "N"; if it is null or false, a follow is
                                            // sent with "Y".
                                            if (event.user.follow_yn != null && StringUtils.getStringToBoolean(event.user.follow_yn)) {
                                                event.reqFollow = "N";
                                                Requestor.unfollowUser(event.user.user_idx, event);
                                            } else {
                                                event.reqFollow = "Y";
                                                Requestor.followUser(event.user.user_idx, event);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            btn_action.setImageResource(R.drawable.s_btn_message);
                            btn_action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (notification.from_user != null) {
                                        IntentUtils.toMessageDetail(context, notification.from_user);
                                    }
                                }
                            });
                        }
                    } else if ("channel".equals(notification.type_name)) {
                        tv_desc.setVisibility(View.VISIBLE);
                        tv_desc.setText(notification.feed_name);
                        // A missing type_channel sets null as the title text.
                        tv_title.setText(notification.type_channel == null ? null : notification.type_channel.channel_name);
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(R.drawable.img_alarm_channel);
                    } else if ("post".equals(notification.type_name)) {
                        // Both a missing event and a missing supply_name give an empty title.
                        tv_title.setText(notification.type_event == null || notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                        tv_desc.setText(notification.feed_name);
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(R.drawable.img_alarm_post);
                    } else if ("postMoveRequest".equals(notification.type_name)) {
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(R.drawable.img_alarm_post);
                    } else if ("postGood".equals(notification.type_name)) {
                        // Unlike the other branches, a null supply_name is passed through as is.
                        tv_title.setText(notification.type_event == null ? "" : notification.type_event.supply_name);
                        tv_desc.setText(notification.feed_name);
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(R.drawable.img_alarm_goodpost);
                    } else if ("changeAdminPost".equals(notification.type_name)) {
                        // 운영자 변경 처리
                        if (notification.type_event != null) {
                            tv_title.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                            tv_desc.setText(notification.feed_name);
                        }
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(R.drawable.ic_launcher_square);
                    } else if ("team".equals(notification.type_name)) {
                        if (notification.type_event != null) {
                            tv_title.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                            tv_desc.setText(notification.feed_name);
                        }
                        btn_action.setVisibility(View.GONE);
                        if (notification.type_team != null && notification.type_team.logo_image_url != null && notification.type_team.logo_image_url.length() > 0) {
                            iv_thumb.loadImage(notification.type_team.logo_image_url);
                        } else {
                            iv_thumb.setImageResource(R.drawable.img_team_emblem_default);
                        }
                        // Team rows drop the border that was set earlier in bindItem, and show the
                        // team logo or a default emblem instead of the avatar.
                        iv_thumb.setBorderColor(0);
                    } else if ("teamUser".equals(notification.type_name)) {
                        if (notification.type_event != null) {
                            tv_title.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                            tv_desc.setText(notification.feed_name);
                        }
                        // The button appears only when there is follow data and the sender is not
                        // known to be a manager; a missing sender still gets the button.
                        if (notification.type_follow != null && (notification.from_user == null || !notification.from_user.isManager())) {
                            btn_action.setVisibility(View.VISIBLE);
                            if (!notification.type_follow.is_following()) {
                                btn_action.setImageResource(R.drawable.s_btn_follow);
                                btn_action.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (notification.from_user != null) {
                                            FollowEvent event = new FollowEvent();
                                            event.obj = getPosition();
                                            event.user = notification.from_user;
                                            if (event.user != null) {
                                                // Same follow and unfollow toggle as the follow
                                                // branch, based on follow_yn.
                                                if (event.user.follow_yn != null && StringUtils.getStringToBoolean(event.user.follow_yn)) {
                                                    event.reqFollow = "N";
                                                    Requestor.unfollowUser(event.user.user_idx, event);
                                                } else {
                                                    event.reqFollow = "Y";
                                                    Requestor.followUser(event.user.user_idx, event);
                                                }
                                            }
                                        }
                                    }
                                });
                            } else {
                                btn_action.setImageResource(R.drawable.s_btn_message);
                                btn_action.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (notification.from_user != null) {
                                            IntentUtils.toMessageDetail(context, notification.from_user);
                                        }
                                    }
                                });
                            }
                        } else {
                            btn_action.setVisibility(View.GONE);
                        }
                    } else if ("teamUserCreatePost".equalsIgnoreCase(notification.type_name)) {
                        tv_title.setText(notification.feed_name);
                        tv_desc.setVisibility(View.GONE);
                        btn_action.setVisibility(View.GONE);
                        if (notification.type_team != null && notification.type_team.logo_image_url != null && notification.type_team.logo_image_url.length() > 0) {
                            iv_thumb.loadImage(notification.type_team.logo_image_url);
                        } else {
                            iv_thumb.setImageResource(R.drawable.img_team_emblem_default);
                        }
                        iv_thumb.setBorderColor(0);
                    } else if ("channelIntro".equals(notification.type_name)) {
                        if (notification.type_event != null) {
                            tv_title.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                            tv_desc.setText(notification.feed_name);
                        }
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(R.drawable.ic_launcher_square);
                    } else if ("board".equals(notification.type_name)) {
                        if (notification.type_event != null) {
                            tv_title.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                            tv_desc.setText(notification.feed_name);
                        }
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(R.drawable.ic_launcher_square);
                    } else if ("event".equals(notification.type_name)) {
                        if (notification.type_event != null) {
                            tv_title.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                            tv_desc.setText(notification.feed_name);
                        }
                        btn_action.setVisibility(View.GONE);
                        iv_thumb.setImageResource(R.drawable.ic_launcher_square);
                    } else if ("commentBest".equals(notification.type_name)) {
                        iv_thumb.setImageResource(R.drawable.img_alarm_post);
                        btn_action.setVisibility(View.GONE);
                    } else if ("web".equals(notification.type_name)) {
                        // Without type_web, this branch leaves the button and icon untouched.
                        if (notification.type_web != null) {
                            if (notification.type_event != null) {
                                tv_title.setText(notification.type_event.supply_name == null ? "" : notification.type_event.supply_name);
                                tv_desc.setText(notification.feed_name);
                            }
                            btn_action.setVisibility(View.GONE);
                            iv_thumb.setImageResource(R.drawable.ic_launcher_square);
                        }
                    } else {
                        // Unrecognised types keep the default texts and icon and only hide the
                        // button.
                        Log.i("GTag-Noti", "Notification name : " + notification.feed_name);
                        btn_action.setVisibility(View.GONE);
                    }


                    // Every bound row gets the same icon beside the time.
                    tv_datetime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notification_post, 0, 0, 0);

                    // Item Click
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Specific type names are checked first. After that, the first
                            // non-null payload in the order event, comment, follow, board, board
                            // event, team decides the target. For example, a notification with
                            // both type_event and type_comment opens through type_event.
                            if ("channel".equals(notification.type_name)) {

                                if (notification.type_channel != null) {
                                    IntentUtils.toChannelByTargetID(context, notification.type_channel.channel_idx, "");
                                }

                            } else if ("teamUser".equals(notification.type_name) || "teamUserCreatePost".equals(notification.type_name)) {
                                // Nothing opens when the sender is missing, even if team data is
                                // present.
                                if (notification.from_user != null) {
                                    if (notification.type_team != null) {
                                        Intent intent = IntentUtils.intentTeamDetail(context, notification.type_team.team_idx);
                                        context.startActivity(intent);
                                    } else {
                                        IntentUtils.toUserProfile(context, notification.from_user);
                                    }
                                }
                            } else if ("eggGiftToUser".equals(notification.type_name)) {
                                IntentUtils.toUserProfile(context, notification.from_user);
                            } else if ("web".equals(notification.type_name)) {
                                if (notification.type_web != null) {
                                    // The URL is opened with ACTION_VIEW, so whichever app handles
                                    // that URI shows it; an empty or missing URL does nothing.
                                    if (notification.type_web.web_url != null && !notification.type_web.web_url.isEmpty()) {   // 관리자 푸시 웹뷰일 경우
                                        Intent adminPushWebView = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.type_web.web_url));
                                        context.startActivity(adminPushWebView);
                                    }
                                }
                            } else if (notification.type_event != null) {
                                // channelIntro opens the intro view by event_idx; all other event
                                // types open the post view with the whole event.
                                if ("channelIntro".equals(notification.type_name)) {
                                    IntentUtils.toPostIntroView(context, notification.type_event.event_idx, false, false, false);
                                } else {
                                    IntentUtils.toPostView(context, notification.type_event);
                                }
                            } else if (notification.type_comment != null) {
                                Post post = new Post();
                                post.event_idx = notification.type_comment.event_idx;
                                IntentUtils.toPostView(context, post, true, true, true);

                            } else if (notification.type_follow != null) {
                                if (notification.from_user != null) {
                                    IntentUtils.toUserProfile(context, notification.from_user);
                                }
                            } else if (notification.type_board != null) {   // 공지사항
                                Intent intent = IntentUtils.intentNoticeActivity(context, notification.type_board.board_id);
                                context.startActivity(intent);
                            } else if (notification.type_board_event != null) {
                                Intent intent = IntentUtils.intentEventActivity(context, notification.type_board_event.event_id);
                                context.startActivity(intent);
                            } else if (notification.type_team != null) {   // 팀 상세로 이동
                                Intent intent = IntentUtils.intentTeamDetail(context, notification.type_team.team_idx);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Registered by the generated injector. Team and teamUserCreatePost rows
         * (case-insensitive) open the team detail. Other rows open the sender's profile, but only
         * when user_idx is positive and the type is not postMoveRequest.
         */
        @OnClick(R.id.iv_thumb)
        void onThumbClick() {
            // Depends on bindItem having stored notification; before the first bind, this field is
            // null.
            if ("team".equalsIgnoreCase(notification.type_name) ||
                    "teamUserCreatePost".equalsIgnoreCase(notification.type_name)) {
                if (notification.type_team != null) {
                    IntentUtils.toTeamDetail(context, notification.type_team.team_idx);
                }
            } else {
                if (notification.from_user != null && notification.from_user.user_idx > 0 && !"postMoveRequest".equalsIgnoreCase(notification.type_name)) {
                    IntentUtils.toUserProfile(context, notification.from_user);
                }
            }
        }
    }
}
