/*
 * Backs a RecyclerView list of users who can be picked for a message room. Picked ids are tracked
 * in selectedUsers and ids that may not be picked in unableSelectUsers. getItemCount may add one
 * trailing slot, which getItemViewType marks as a footer or a loading row. Each UserInviteHolder
 * toggles its user's id in the shared selection on tap, refuses additions past maxAddCount and
 * reports each change on EventBus as a MessageRoomInviteAction. Set maxAddCount and preload both
 * sets before rows are bound.
 */
package com.raltetix.mobizen.gametalk.message.invite;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MessageRoomInviteAdapter extends BaseArrayAdapter<User, RecyclerView.ViewHolder> {
    /**
     * Upper bound on selectedUsers.size(), checked in the click handler; it defaults to 0, and
     * then every attempt to add a user is refused with ACTION_FULL_SELECTED.
     */
    private int maxAddCount;

    /**
     * Ids chosen so far, including those preloaded through addSelectedUsers; all of them count
     * against maxAddCount.
     */
    private Set<Long> selectedUsers = new HashSet<>();
    /**
     * Ids shown without the add button and ignored on tap, unless the same id is also in
     * selectedUsers, which wins in bindItem.
     */
    private Set<Long> unableSelectUsers = new HashSet<>();

    public MessageRoomInviteAdapter(ArrayList<User> items, int layoutRes) {
        super(items, layoutRes);
    }

    public void setMaxAddCount(int maxCount) {
        this.maxAddCount = maxCount;
    }

    public void addSelectedUsers(long user_idx) {
        selectedUsers.add(user_idx);
    }

    public void addunableSelectUsers(long user_idx) {
        unableSelectUsers.add(user_idx);
    }

    /**
     * Returns the live set rather than a copy, so the caller's changes show up in later binds and
     * in the limit check.
     */
    public Set<Long> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {
        return new UserInviteHolder(itemView);
    }

    /**
     * Example: 5 users with is_last_reached false gives 6, the sixth slot being a loading row;
     * with is_last_reached true even an empty list gives 1, a lone footer; a single user with more
     * pages pending gives 1, with no loading row.
     */
    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        if (is_last_reached && size >= 0) {
            size++;
        } else if (size > 1) {
            size++;
        }

        return size;
    }

    /**
     * The trailing slot is the footer when is_last_reached is true, or a loading row when it lies
     * past position 1; every other position is a user row.
     */
    @Override
    public int getItemViewType(int position) {
        // 9062: user row
        int res = 9062;
        if (is_last_reached && position == getItemCount() - 1) {
            res = VIEW_TYPE_FOOTER;
        } else if (position > 1 && position == getItemCount() - 1) {
            res = VIEW_TYPE_LOADING;
        } else if (items.size() > 0) {
            if (items.size() < position) {
            }
        }

        return res;
    }

    /**
     * Footer and loading rows get a DummyViewHolder with no data; types not handled here fall back
     * to the base adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 9062:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_favorie_recommned_item, parent, false);
                holder = initViewHolder(v, viewType);
                break;
            case VIEW_TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_last, parent, false);
                holder = new DummyViewHolder(v);
                break;
            case VIEW_TYPE_LOADING:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_loading, parent, false);
                holder = new DummyViewHolder(v);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FOOTER:
                break;
            case VIEW_TYPE_LOADING:
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    /**
     * isSelected and isUnabled are per-holder copies of the user's state, and bindItem recomputes
     * them on every bind because RecyclerView reuses holders for other users.
     */
    public class UserInviteHolder extends BaseViewHolder<User> {
        @InjectView(R.id.tv_favorite_recommend_header) TextView tv_header;
        @InjectView(R.id.iv_profile_thumb) RoundedImageView iv_thumb;
        @InjectView(R.id.tv_user) TextView tv_nickname;
        @InjectView(R.id.tv_post_count) TextView tv_postCount;
        @InjectView(R.id.btn_favorite_add) ImageButton btnFavorite;

        private boolean isSelected = false;
        private boolean isUnabled = false;

        public UserInviteHolder(View itemView) {
            super(itemView);
        }


        /**
         * Disabled rows hide the button; otherwise a selected row shows the minus drawable on a
         * tinted background and an unselected row shows the plus drawable on white.
         */
        private void updateViewState() {
            if (isUnabled) {
                btnFavorite.setVisibility(View.GONE);
                itemView.setBackgroundColor(Color.WHITE);
            } else {
                btnFavorite.setVisibility(View.VISIBLE);
                if (isSelected) {
                    btnFavorite.setImageResource(R.drawable.btn_grouptalk_minus);
                    itemView.setBackgroundColor(0xFFFEEBE7);
                } else {
                    btnFavorite.setImageResource(R.drawable.btn_grouptalk_plus);
                    itemView.setBackgroundColor(Color.WHITE);
                }
            }
        }

        @Override
        public void bindItem(@NonNull final User user) {
            // Order matters: an id in selectedUsers stays selectable even if it is also blocked, a
            // manager or the signed-in account from AccountHelper.getMyIdx.
            if (selectedUsers.contains(user.user_idx)) {
                isSelected = true;
                isUnabled = false;
            } else if (unableSelectUsers.contains(user.user_idx) || user.isManager() || AccountHelper.getMyIdx() == user.user_idx) {
                isSelected = false;
                isUnabled = true;
            } else {
                isSelected = false;
                isUnabled = false;
            }

            // A fresh listener is made on each bind so it captures the user now shown; the row and
            // the button share it.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isUnabled) {
                        if (isSelected) {
                            selectedUsers.remove(user.user_idx);
                            isSelected = false;
                        } else {
                            // Example: with maxAddCount 3 and three ids already selected, tapping
                            // a fourth user posts ACTION_FULL_SELECTED and returns before the
                            // state, the view or ACTION_SELECT change.
                            if (selectedUsers.size() >= maxAddCount) {
                                EventBus.getDefault().post(new MessageRoomInviteAction(MessageRoomInviteAction.ACTION_FULL_SELECTED));
                                return;
                            }

                            selectedUsers.add(user.user_idx);
                            isSelected = true;
                        }

                        updateViewState();

                        // Posted after both adding and removing, so listeners learn of every
                        // change but must read getSelectedUsers to know which one.
                        EventBus.getDefault().post(new MessageRoomInviteAction(MessageRoomInviteAction.ACTION_SELECT));
                    }
                }
            };
            itemView.setOnClickListener(clickListener);
            btnFavorite.setOnClickListener(clickListener);

            iv_thumb.setImage(user.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
            tv_nickname.setText(user.nick_name);

            // Fills the post_count placeholder of page_stat_post with StringUtils.getShortedNumber
            // applied to event_count.
            Phrase postCount = Phrase.from(context, R.string.page_stat_post).put("post_count", StringUtils.getShortedNumber(user.event_count));
            tv_postCount.setText(postCount.format());


            if (user.recommend_reason_code != null) {
                tv_header.setVisibility(View.VISIBLE);
                // Integer.parseInt throws NumberFormatException when the code is not numeric;
                // codes 1 to 4 each pick a header text and colour pair, and any other number hides
                // the header.
                switch (Integer.parseInt(user.recommend_reason_code)) {
                    case 1:
                        tv_header.setText(R.string.title_recommend_user_gameduck);
                        tv_header.setTextColor(Color.parseColor("#E33630"));
                        tv_header.setBackgroundColor(Color.parseColor("#FCE6E5"));
                        break;
                    case 2:
                        tv_header.setText(R.string.title_recommend_user_team);
                        tv_header.setTextColor(Color.parseColor("#659136"));
                        tv_header.setBackgroundColor(Color.parseColor("#EFF4EB"));
                        break;
                    case 3:
                        tv_header.setText(R.string.title_recommend_user_following);
                        tv_header.setTextColor(Color.parseColor("#4696C6"));
                        tv_header.setBackgroundColor(Color.parseColor("#ECF4F9"));
                        break;
                    case 4:
                        tv_header.setText(R.string.title_recommend_user_hot);
                        tv_header.setTextColor(Color.parseColor("#96619B"));
                        tv_header.setBackgroundColor(Color.parseColor("#F4EFF5"));
                        break;
                    default:
                        tv_header.setVisibility(View.GONE);
                        break;
                }
            } else {
                tv_header.setVisibility(View.GONE);
            }

            updateViewState();
        }
    }
}
