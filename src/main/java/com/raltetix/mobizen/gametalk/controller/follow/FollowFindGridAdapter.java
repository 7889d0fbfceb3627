/*
 * Feeds a RecyclerView with follow suggestions: positions 0 to 5 are recommended groups, position
 * 6 is a header, and later rows are single users, plus an end or loading row at the bottom. Row
 * kinds come from the position alone; onCreateViewHolder inflates a layout per kind and
 * initViewHolder wraps data rows in a group or user holder. A follow tap registers a listener on
 * the default EventBus and sends the request through Requestor. The listener applies the matching
 * reply event to its row and unregisters. Tapping a group row passes its users as JSON to
 * FollowGroupListFragmentActivity.
 */
package com.raltetix.mobizen.gametalk.controller.follow;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowGroupEvent;
import com.raltetix.mobizen.gametalk.model.FollowsFind;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FollowFindGridAdapter extends BaseArrayAdapter<FollowsFind, RecyclerView.ViewHolder> {

    /**
     * Each value must be distinct, since all are case labels in the same switch as the base
     * adapter's footer and loading types.
     */
    public static final int VIEW_TYPE_RECOMMAND_GROUP = 1000;      // 타입 그룹
    public static final int VIEW_TYPE_RECOMMAND_USER = 2000;       // 타입 유저
    public static final int VIEW_TYPE_RECOMMAND_USER_HEADER = 3000;       // 타입 유저 헤더

    public FollowFindGridAdapter(ArrayList<FollowsFind> items) {
        super(items);
    }

    @Override
    public int getItemCount() {
        // Adds one trailing row that no item backs. Example: 10 items give 11 rows, the extra row
        // being the end layout once is_last_reached is set and a loading row before that. With 0
        // or 1 items and the end not reached, no loading row is added.
        int count = super.getItemCount();
        if (is_last_reached && count >= 0) {
            ++count;        //마지막 end layout
        } else if (count > 1) {
            ++count;        //끝을 모를 때는 loading imageview
        }
        return count;
    }

    // 99999: 마지막 end layout, 100002: loading
    @Override
    public int getItemViewType(int position) {
        // Checked in order: the trailing row is the footer once the last page is reached,
        // otherwise the loading row when it sits past position 1. Positions 0 to 5 are groups, 6
        // is the user header, and 7 and up are users. Example: 10 items, end not reached, give
        // groups at 0 to 5, the header at 6, users at 7 to 9 and loading at 10. With one item and
        // the end not reached, the only row, position 0, is a group.
        return is_last_reached && position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : position > 1 && position == getItemCount() - 1 ? VIEW_TYPE_LOADING : position != 6 && position > 5 ? VIEW_TYPE_RECOMMAND_USER : position == 6 ? VIEW_TYPE_RECOMMAND_USER_HEADER : VIEW_TYPE_RECOMMAND_GROUP;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and loading rows sit at the position equal to the item count and have no item
        // behind them, so only data rows go to the base adapter's binding.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_LOADING:
            case VIEW_TYPE_FOOTER:
                //do nothing
                break;
            default: {
                super.onBindViewHolder(holder, position);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        // Footer and loading views return a DummyViewHolder at once; the three data kinds fall
        // through to initViewHolder, which pairs each with its holder.
        switch (viewType) {
            case VIEW_TYPE_RECOMMAND_GROUP: {//추천 그룹
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_follow_find_group, parent, false);
                break;
            }
            case VIEW_TYPE_RECOMMAND_USER_HEADER: {//추천 워너비 회원 헤더
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_follow_find_user_header, parent, false);
                break;
            }
            case VIEW_TYPE_RECOMMAND_USER: {//추천 워너비 회원
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_follow_find_user, parent, false);
                break;
            }
            case VIEW_TYPE_FOOTER:{
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_last_findfriend,parent, false);
                return new DummyViewHolder(view);//true data type아니면 dummy 붙임
            }
            case VIEW_TYPE_LOADING: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_loading_findfriend,parent, false);
                return new DummyViewHolder(view);//true data type아니면 dummy 붙임
            }
        }
        return initViewHolder(view, viewType);
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case VIEW_TYPE_RECOMMAND_GROUP: {
                vh = new FollowGroupViewHolder(itemView);    //그룹
                break;
            }
            // The header row is bound with the same holder class as user rows, so the same
            // bindItem runs on the header layout.
            case VIEW_TYPE_RECOMMAND_USER_HEADER: {//추천 워너비 회원 헤더
                vh = new FollowUserViewHolder(itemView);    //헤더
                break;
            }
            case VIEW_TYPE_RECOMMAND_USER: {
                vh = new FollowUserViewHolder(itemView);    //회원
                break;
            }
        }
        return vh;
    }

    /**
     * Binds one suggested user: avatar, optional role badge, nickname, description, and a follow
     * button that is shown only while the user is not followed.
     */
    public class FollowUserViewHolder extends BaseViewHolder<FollowsFind> {

        View itemView;
        protected FollowsFind followsFind;
        protected int layoutHeight = 0;

        public FollowUserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bindItem(final FollowsFind followsFind) {

            this.followsFind = followsFind;
            RoundedImageView img_thumb = (RoundedImageView) itemView.findViewById(R.id.iv_thumb);
            LinearLayout titleRoleView = (LinearLayout) itemView.findViewById(R.id.titleRoleView);
            TextView tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            final ImageButton img_action = (ImageButton) itemView.findViewById(R.id.iv_add_follow);
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when the follow state changes.
            img_action.setVisibility(followsFind.isFollow() ? View.INVISIBLE : View.VISIBLE);

            img_thumb.setImage(followsFind.getProfileThumb());

            // The badge container is optional in the layout. When it is present, it is shown only
            // for users with a main badge and is set to GONE otherwise, which also hides a badge
            // left from a recycled row.
            if (titleRoleView != null) {
                if (followsFind.my_main_badge != null) {
                    titleRoleView.setVisibility(View.VISIBLE);
                    RoleBadgeImageView.setRoleImage(context, titleRoleView, new Image(followsFind.getBadgeImageUrl()),
                            context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
                } else {
                    titleRoleView.setVisibility(View.GONE);
                }
            }
            tv_nickname.setText(followsFind.nick_name);
            // An empty string is set rather than leaving the view alone, so a recycled row does
            // not show the previous user's description.
            if (followsFind.description != null && followsFind.description.length() > 0) {
                tv_desc.setText(followsFind.description);
            } else {
                tv_desc.setText("");
            }

            img_action.setOnClickListener(new ClickFollowEventListener(followsFind, img_action));

            img_thumb.setOnClickListener(new View.OnClickListener()

                                         {
                                             @Override
                                             public void onClick(View v) {
                                                 // Opens the profile only for a positive user index
                                                 // and when getMyIdx() is zero or more; attaching
                                                 // user info to the avatar below needs getMyIdx()
                                                 // above zero.
                                                 if (AccountHelper.getMyIdx() >= 0 && followsFind.user_idx > 0) {
                                                     IntentUtils.toUserProfile(context, followsFind.user_idx);
                                                 }
                                             }
                                         }

            );

            if (AccountHelper.getMyIdx() > 0 && followsFind.user_idx > 0) {
                User user = new User();
                user.user_idx = followsFind.user_idx;
                user.nick_name = followsFind.nick_name;
                user.favorite_yn = followsFind.favorite_yn;
                user.follow_yn = followsFind.follow_yn;
                user.roles = followsFind.roles;
                img_thumb.setUserInfo(user);
            }
        }

        // Public, so that EventBus can call its onEvent.
        public class ClickFollowEventListener implements View.OnClickListener {
            final FollowsFind followsFind;
            final ImageButton img_action;

            ClickFollowEventListener(FollowsFind followsFind, ImageButton img_action) {
                this.followsFind = followsFind;
                this.img_action = img_action;
            }

            @Override
            public void onClick(View view) {

                // Registers before the request so this listener is already subscribed when the
                // reply event is posted. The isRegistered check stops a second tap from
                // registering the same listener twice.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }

                User user = new User();
                user.user_idx = followsFind.user_idx;
                user.follow_yn = followsFind.follow_yn;

                FollowEvent event = new FollowEvent();
                event.user = user;
                // The request flips the current state: a follow_yn that reads as true gives
                // reqFollow "N", and anything else gives "Y". reqFollow is then read back through
                // the same conversion to choose unfollowUser or followUser, and onEvent later
                // stores it as the new follow_yn.
                event.reqFollow = StringUtils.getStringToBoolean(followsFind.follow_yn) ? "N" : "Y";

                if (event.reqFollow != null && !StringUtils.getStringToBoolean(event.reqFollow)) {
                    Requestor.unfollowUser(user.user_idx, event);
                } else {
                    Requestor.followUser(user.user_idx, event);
                }
                // Logs the tap under the follow category, with the screen name and a label built
                // from the user index and nickname; it is sent right after the request, before any
                // reply.
                GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_user_follow), getCreatedScreenName(), context.getString(R.string.ga_action_user_idx_name, followsFind.user_idx, followsFind.nick_name));
            }


            // Unregisters on the first FollowEvent it receives for this row's user. Only an
            // event for this row's user that succeeded changes the row.
            public void onEvent(FollowEvent event) {

                // Events for other users are ignored and leave this listener registered, still
                // waiting for its own reply.
                if (followsFind.user_idx != event.user.user_idx) {
                    return;
                }

                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }

                // On failure follow_yn is left as it was, so the button keeps its old visibility.
                // On success the toast appears only when the new state is followed, not after an
                // unfollow.
                if (event.isSuccess()) {
                    followsFind.follow_yn = event.reqFollow;
                    img_action.setVisibility(followsFind.isFollow() ? View.INVISIBLE : View.VISIBLE);
                    if (followsFind.isFollow()) {
                        Toast.makeText(context.getApplicationContext(), String.format(context.getString(R.string.fallow_done), followsFind.nick_name), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Binds one recommended group: image, underlined title, description and a follow-all action,
     * with a tap on the row opening the group's user list.
     */
    public class FollowGroupViewHolder extends BaseViewHolder<FollowsFind> {

        View itemView;
        protected FollowsFind followsFind;
        protected int layoutHeight = 0;

        public FollowGroupViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bindItem(final FollowsFind followsFind) {

            this.followsFind = followsFind;

            // Nothing is bound unless the item, its group rule and a non-empty title are all
            // present.
            if (followsFind != null) {
                if (followsFind.user_recommend_group_rule != null) {
                    if (followsFind.user_recommend_group_rule.title != null && followsFind.user_recommend_group_rule.title.length() > 0) {
                        RelativeLayout layout_main = (RelativeLayout) itemView.findViewById(R.id.rl_layout_main);
                        AsyncImageView img_follow_group = (AsyncImageView) itemView.findViewById(R.id.iv_follow_group);
                        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                        TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
                        final LinearLayout layout_follow_action = (LinearLayout) itemView.findViewById(R.id.layout_follow_action);
                        layout_follow_action.setVisibility(View.VISIBLE);
                        layout_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                showGroupFollow(followsFind);
                            }
                        });
                        // isFollowed is only ever forced to true here. A group with a null or
                        // empty user list counts as followed, so its follow-all action starts
                        // disabled when there is nobody to follow.
                        if (!followsFind.user_recommend_group_rule.isFollowed) {
                            followsFind.user_recommend_group_rule.isFollowed = followsFind.users == null || followsFind.users.isEmpty();
                        }
                        layout_follow_action.setEnabled(!followsFind.user_recommend_group_rule.isFollowed);

                        layout_follow_action.setOnClickListener(new ClickFollowGroupEventListener(followsFind, layout_follow_action));

                        img_follow_group.loadImage(followsFind.user_recommend_group_rule.image_url);
                        tv_title.setPaintFlags(tv_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        tv_title.setText(followsFind.user_recommend_group_rule.title);
                        // description is used first, and dscription only when description is
                        // empty; both must be non-null for the length() calls.
                        if (followsFind.user_recommend_group_rule.description.length() > 0) {
                            tv_desc.setText(followsFind.user_recommend_group_rule.description);
                        } else if (followsFind.user_recommend_group_rule.dscription.length() > 0) {
                            tv_desc.setText(followsFind.user_recommend_group_rule.dscription);
                        } else {
                            tv_desc.setText("");
                        }
                    }
                }
            }
        }

        // Public, so that EventBus can call its onEvent.
        public class ClickFollowGroupEventListener implements View.OnClickListener {
            final FollowsFind followsFind;
            final LinearLayout layout_follow_action;

            ClickFollowGroupEventListener(FollowsFind followsFind, LinearLayout layout_follow_action) {
                this.followsFind = followsFind;
                this.layout_follow_action = layout_follow_action;
            }

            @Override
            public void onClick(View view) {

                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                // Marks the group followed and disables the action before the reply arrives, so
                // repeated taps do not send the request again; onEvent restores both if the
                // request fails.
                followsFind.user_recommend_group_rule.isFollowed = true;
                layout_follow_action.setEnabled(false);

                FollowGroupEvent event = new FollowGroupEvent(true);
                event.groupName = followsFind.user_recommend_group_rule.title;
                event.recommend_group_idx = followsFind.user_recommend_group_rule.recommend_group_idx;
                StringBuilder builder = new StringBuilder("");
                for (User user : followsFind.users) {
                    builder.append(user.user_idx).append(",");
                }
                // Joins the user indices with commas and drops the last comma: users 3, 8 and 15
                // give "3,8,15," and then "3,8,15". users must be non-empty, since an empty
                // builder makes substring(0, -1) throw.
                String idx = builder.toString().substring(0, builder.length() - 1);
                Requestor.followUserAll(idx, true, event);
                GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_user_follow),
                        followsFind.user_recommend_group_rule.title, getCreatedScreenName());
            }

            // Unregisters on the first group event for this row's group.
            public void onEvent(FollowGroupEvent event) {

                // Replies for other groups are ignored and keep this listener registered.
                if (event.recommend_group_idx != followsFind.user_recommend_group_rule.recommend_group_idx) {
                    return;
                }

                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }

                // A missing response counts as a failure: the group is marked unfollowed and the
                // action is re-enabled so the user can try again.
                if ((event.response == null || !event.response.is_success())
                        && event.recommend_group_idx == followsFind.user_recommend_group_rule.recommend_group_idx) {
                    followsFind.user_recommend_group_rule.isFollowed = false;
                    layout_follow_action.setEnabled(true);
                }

                if (event.response != null) {
                    if (event.response.is_success()) {
                        if (event.recommend_group_idx == followsFind.user_recommend_group_rule.recommend_group_idx) {
                            // The count comes from follow_count in the first element of
                            // response_data. Example: [{"follow_count":4}] gives the toast naming
                            // the group with 4, while an empty array or a count of 0 gives the
                            // plain follow-done toast.
                            JsonArray jsonArray = event.response.response_data.getAsJsonArray();
                            int follow_count = 0;
                            if (jsonArray.size() > 0) {
                                follow_count = jsonArray.get(0).getAsJsonObject().get("follow_count").getAsInt();
                            }
                            if (follow_count > 0) {
                                String msg = context.getString(R.string.follow_group_follow_toast, event.groupName, follow_count);
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, R.string.toast_follow_done, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shows a centered toast naming the group when it has no users. Otherwise it serializes
         * the users to JSON and starts FollowGroupListFragmentActivity with the keys that activity
         * reads: fragment.name for the fragment class, fragment.args for the bundle holding
         * EXTRA_USERS_JSON, and EXTRA_TITLE for its action bar title.
         */
        private void showGroupFollow(FollowsFind followsFind) {
            if (followsFind.users == null || followsFind.users.isEmpty()) {
                String text = context.getString(R.string.follow_group_no_user_toast, followsFind.user_recommend_group_rule.title);
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                String jsonString = User.gson().toJson(followsFind.users);
                Bundle bundle = new Bundle();
                bundle.putString(FollowGroupListFragment.EXTRA_USERS_JSON, jsonString);
                Intent intent = new Intent(context, FollowGroupListFragmentActivity.class);
                intent.putExtra("fragment.name", FollowGroupListFragment.class.getName());
                intent.putExtra("fragment.args", bundle);
                intent.putExtra(Intent.EXTRA_TITLE, followsFind.user_recommend_group_rule.title);
                context.startActivity(intent);
            }
        }
    }



}
