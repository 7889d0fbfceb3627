/*
 * Feeds a GridLayoutManager grid with a favorites section of users followed by a followed-channels
 * section. It adds two header rows and a closing footer or loading row around the items of the
 * base list. getItemViewType derives each row's kind from its position and the count of leading
 * User items, the span lookup turns that kind into a column width, and onBindViewHolder shifts
 * positions back to item indexes before the base binding runs. Item sizes and margins are fixed
 * from the screen width given at construction. The favorite header switches its buttons by the
 * user count, with eight as the limit.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.mobizen.gametalk.view.image.SquareAsyncImageView;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class MyFavoriteAdapter extends BaseArrayAdapter<BaseModel, RecyclerView.ViewHolder> {
    /**
     * Limit of favorite users: below it the header offers adding, at or above it the header shows
     * more; half of it (4) is the number of users per row.
     */
    public static final int MAX_VISIBLE_FAVORITE = 8;
    /**
     * Spans per row kind: full-width rows take 12, a user takes 3 so four fit in 12, and a channel
     * takes 4 so three fit in 12.
     */
    public static final int FULL_SPAN_CNT = 12;
    public static final int CHANNEL_ITEM_SPAN_CNT = 4;
    public static final int USER_ITEM_SPAN_CNT = 3;
    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Placeholder image for user thumbnails and for channels without a thumbnail URL.
     */
    private final Drawable mDefaultDrawable;
    private GridLayoutManager layoutManager;


    /**
     * Channel thumbnail height and user thumbnail side, in pixels, computed once from the width
     * passed to the constructor.
     */
    private final int WIDTH_IV_CHANNEL;
    private final int PADDING_DEFAULT_USER;
    private final int PADDING_LARGE_LEFT_RIGHT_USER;
    private final int PADDING_BOTTOM_USER;
    private final int WIDTH_IV_USER;


    /**
     * Channel panel margins: MARGIN_LEFT_CHANNEL on the outer side of the first and third columns,
     * MARGIN_DEFAULT_CHANNEL everywhere else.
     */
    private final int MARGIN_DEFAULT_CHANNEL;
    private final int MARGIN_LEFT_CHANNEL;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Types 0 and 2 are the two headers; any type not listed keeps span 0.
            int spanSize = 0;
            switch (getItemViewType(position)) {
                case 0:
                case 2:
                case VIEW_TYPE_FOOTER:
                case VIEW_TYPE_LOADING:
                    spanSize = FULL_SPAN_CNT;
                    break;

                case 1:
                    spanSize = USER_ITEM_SPAN_CNT;
                    break;
                case 3:
                    spanSize = CHANNEL_ITEM_SPAN_CNT;
                    break;
            }
            return spanSize;
        }
    };

    public MyFavoriteAdapter(Context context, ArrayList<BaseModel> items, GridLayoutManager layoutManager, int WIDTH) {
        super(items);
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDefaultDrawable = context.getResources().getDrawable(R.drawable.img_thumbnail_default_1);
        this.layoutManager = layoutManager;
        // The lookup reads getItemViewType of this adapter, so from here on the given layout
        // manager takes its spans from this adapter's row kinds; it must not be null.
        this.layoutManager.setSpanSizeLookup(spanSizeLookup);

        MARGIN_DEFAULT_CHANNEL = DisplayUtils.dpToPx(mContext, 3);
        MARGIN_LEFT_CHANNEL = DisplayUtils.dpToPx(mContext, 10);
        int temp = DisplayUtils.dpToPx(context, 56);
        // Subtracts 56 dp from the width and splits the rest in three; e.g. if WIDTH is 1080 px
        // and 56 dp converts to 168 px, each channel image is (1080 - 168) / 3 = 304 px tall.
        WIDTH_IV_CHANNEL = (WIDTH - temp) / 3;


        PADDING_DEFAULT_USER = DisplayUtils.dpToPx(context, 7);
        PADDING_LARGE_LEFT_RIGHT_USER = DisplayUtils.dpToPx(context, 19);
        PADDING_BOTTOM_USER = DisplayUtils.dpToPx(context, 14);
        // Removes two 19 dp side paddings and 7 dp on both sides times USER_ITEM_SPAN_CNT, then
        // divides by MAX_VISIBLE_FAVORITE / 2 = 4; e.g. with 19 dp = 57 px and 7 dp = 21 px, (1080
        // - (114 + 126)) / 4 = 210 px, truncated by integer division.
        WIDTH_IV_USER = (WIDTH - (PADDING_LARGE_LEFT_RIGHT_USER * (2) + (PADDING_DEFAULT_USER * 2 * USER_ITEM_SPAN_CNT))) / (MAX_VISIBLE_FAVORITE / 2);

    }


    /**
     * Adds the favorite header, the channel header and the last footer or loading row, but only
     * when the base count is positive, so an empty list shows no rows at all, not even headers.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (count > 0)
            count += 3;
        return count;
    }

    /**
     * Counts User items from the front and stops at the first non-User, so users must come before
     * channels; null or empty items give 0.
     */
    public int getSizeOfUser() {
        int ret = 0;
        if (items != null && items.size() > 0) {
            for (BaseModel model : items) {
                if (model instanceof User)
                    ret++;
                else
                    return ret;
            }
        }
        return ret;
    }

    /**
     * Everything after the leading users counts toward channels, including any later User.
     */
    public int getSizeOfChannel() {
        return items.size() - getSizeOfUser();
    }

    /**
     * Positions run: header at 0, users at 1..U, channel header at U+1, channels up to
     * getItemCount() - 2, then the last row; e.g. with 2 users, 4 channels and a base count of 6,
     * the count is 9: 0 header, 1-2 users, 3 channel header, 4-7 channels, 8 footer or loading.
     */
    @Override
    public int getItemViewType(int position) {
        // Starts as VIEW_TYPE_FOOTER, which any position not matched below keeps, including every
        // position above 0 when items is empty.
        int viewUser = VIEW_TYPE_FOOTER;
        if (position == 0) { // favorite header
            viewUser = 0;
        } else if (items.size() > 0) {
            // The last position is checked before users and channels, so it is always footer or
            // loading; is_last_reached picks the footer, otherwise the loading row.
            if (position == getItemCount() - 1 && is_last_reached) {
                viewUser = VIEW_TYPE_FOOTER;
            } else if (position == getItemCount() - 1) {
                viewUser = VIEW_TYPE_LOADING;

            } else if (getSizeOfUser() > 0 && position <= getSizeOfUser()) {
                viewUser = 1;

            } else if (position == getSizeOfUser() + 1) {
                // Directly after the last user; with no users this is position 1.
                viewUser = 2;

            } else if (position <= getItemCount() - 2 && getSizeOfChannel() > 0) {
                viewUser = 3;
            }
        }
        return viewUser;
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = null;
        switch (type) {
            case 0:
                view = inflater.inflate(R.layout.view_favorite_header, viewGroup, false);
                break;
            case 1:
                view = inflater.inflate(R.layout.view_favorite_item, viewGroup, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.view_channel_header, viewGroup, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.view_channel_item, viewGroup, false);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_post_loading, viewGroup, false);
                break;
            case VIEW_TYPE_FOOTER:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.layout_post_last_grey_favoriate, viewGroup, false);
                break;
        }
        return initViewHolder(view, type);
    }

    /**
     * Footer and loading rows share MyDummyViewHolder, as neither is bound to an item.
     */
    @Override
    protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
        RecyclerView.ViewHolder vh = null;
        switch (type) {
            case 0:
                vh = new FavoriteUserHeader(view);
                break;
            case 1:
                vh = new FavoriteUserItemHolder(view);
                break;
            case 2:
                vh = new FollowChannelHeader(view);
                break;
            case 3:
                vh = new FollowChannelItemHolder(view);
                break;
            case VIEW_TYPE_FOOTER:
                vh = new MyDummyViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                vh = new MyDummyViewHolder(view);
                break;
        }
        return vh;
    }

    /**
     * Only the favorite header and item rows are bound; the channel header, footer and loading
     * rows keep their inflated layout.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 0: {
                FavoriteUserHeader vh = (FavoriteUserHeader) viewHolder;
                vh.changeHeaderState();
                break;

            }
            case 1:
                // Subtracts the favorite header to get the item index, so position 1 binds index
                // 0.
                super.onBindViewHolder(viewHolder, position - 1);
                break;
            case 3: {
                // Subtracts both headers; e.g. with 2 users, position 4 binds index 2, the first
                // channel.
                super.onBindViewHolder(viewHolder, position - 2);
                break;
            }
        }
    }

    /**
     * Favorite section header whose add and more buttons share one click handler; its visible
     * controls follow the user count on every bind.
     */
    private class FavoriteUserHeader extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tvTitle;
        protected TextView btnMore;
        protected View btnAdd;
        protected TextView tvPopupGuide;
        protected ImageView imgLeft;

        public FavoriteUserHeader(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_favorite_header);
            btnMore = (TextView) itemView.findViewById(R.id.btn_favorie_header);
            btnAdd = itemView.findViewById(R.id.btn_favorite_add);
            tvPopupGuide = (TextView) itemView.findViewById(R.id.tv_favorite_guide);
            imgLeft = (ImageView) itemView.findViewById(R.id.tv_favorite_guide_left);
            btnAdd.setOnClickListener(this);
            btnMore.setOnClickListener(this);

        }

        /**
         * Either button opens the add-favorite screen below MAX_VISIBLE_FAVORITE users and the
         * edit list at or above it, each through DefaultFragmentActivity with the fragment class
         * name in "fragment.name" and a title in EXTRA_TITLE.
         */
        @Override
        public void onClick(View v) {
            //즐겨찾기가 없거나, Max 아니면, 추가 화면으로 이동한다
            if (getSizeOfUser() == 0 ||
                    getSizeOfUser() < 8) {
                Intent intent = new Intent(mContext, DefaultFragmentActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, mContext.getString(R.string.menu_add_favorite_user));
                intent.putExtra("fragment.name", MyFavoriteAddFragment.class.getName());
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, DefaultFragmentActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, mContext.getString(R.string.title_bookmark_list));
                intent.putExtra("fragment.name", MyFavoriteEditListFragment.class.getName());
                mContext.startActivity(intent);
            }
        }

        /**
         * Three states by user count, matching the click thresholds: 0 shows the add button, guide
         * text and left image with more hidden; 1 to 7 show more labeled with the add-favorite
         * text; 8 or more show more labeled with the summary-more text.
         */
        public void changeHeaderState() {
            if (getSizeOfUser() == 0) {
                btnAdd.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.GONE);
                tvPopupGuide.setVisibility(View.VISIBLE);
                imgLeft.setVisibility(View.VISIBLE);
            } else if (getSizeOfUser() < MAX_VISIBLE_FAVORITE) {
                btnAdd.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
                btnMore.setText(mContext.getString(R.string.menu_add_favorite));
                tvPopupGuide.setVisibility(View.GONE);
                imgLeft.setVisibility(View.GONE);
            } else {
                btnAdd.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
                btnMore.setText(mContext.getString(R.string.summary_more));
                tvPopupGuide.setVisibility(View.GONE);
                imgLeft.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds one favorite user into a square thumbnail and nickname.
     */
    private class FavoriteUserItemHolder extends BaseViewHolder<User> {
        protected RoundedImageView iv_thumb;
        protected TextView tv_nickname;

        public FavoriteUserItemHolder(View itemView) {
            super(itemView);
            iv_thumb = (RoundedImageView) itemView.findViewById(R.id.iv_thumb);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_user);
        }


        @Override
        public void bindItem(@NonNull final User user) {
            // Positions 1 to 4 form the first row of four users. Positions 5 to 8 lie in the
            // second row and get PADDING_BOTTOM_USER instead.
            int pos = getAdapterPosition();
            GridLayoutManager.LayoutParams itemViewparams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // Positions above MAX_VISIBLE_FAVORITE match neither branch and keep whatever bottom
            // margin the recycled view already had.
            if (pos <= MAX_VISIBLE_FAVORITE / 2) {
                itemViewparams.bottomMargin = PADDING_DEFAULT_USER;
            } else if (pos <= MAX_VISIBLE_FAVORITE) {
                itemViewparams.bottomMargin = PADDING_BOTTOM_USER;
            }
            itemView.setLayoutParams(itemViewparams);

            // Makes the thumbnail square at WIDTH_IV_USER on every bind.
            ViewGroup.LayoutParams ivParaam = iv_thumb.getLayoutParams();
            ivParaam.height = WIDTH_IV_USER;
            ivParaam.width = WIDTH_IV_USER;
            iv_thumb.setLayoutParams(ivParaam);

            iv_thumb.setUserInfo(user);
            tv_nickname.setText(user.nick_name);
            iv_thumb.setImage(user.getProfileThumb(), mDefaultDrawable);

            // The row and the thumbnail both open the user's profile by user_idx.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toUserProfile(context, user.user_idx);
                }
            });
            iv_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toUserProfile(context, user.user_idx);
                }
            });
        }
    }

    private class FollowChannelHeader extends RecyclerView.ViewHolder {
        public FollowChannelHeader(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds one followed channel into a three-column cell, or shows a grey placeholder cell when
     * channel_idx is -1.
     */
    private class FollowChannelItemHolder extends BaseViewHolder<Channel> {
        protected SquareAsyncImageView iv_Channel;
        protected TextView tv_channel_name;
        protected TextView tv_followers;
        protected LinearLayout pannel;
        protected View view_dummy;
        private final Drawable.ConstantState defaultBackground;

        public FollowChannelItemHolder(View itemView) {
            super(itemView);
            iv_Channel = (SquareAsyncImageView) itemView.findViewById(R.id.iv_channel_thumb);
            tv_channel_name = (TextView) itemView.findViewById(R.id.tv_channel_name);
            tv_followers = (TextView) itemView.findViewById(R.id.tv_channel_follow);
            pannel = (LinearLayout) itemView.findViewById(R.id.item_chanel);
            view_dummy = itemView.findViewById(R.id.view_dummy);
            // Keeps the layout's original background as constant state so each bind can restore a
            // fresh copy after the placeholder branch has painted it grey.
            Drawable bg = itemView.getBackground();
            defaultBackground = bg != null ? bg.getConstantState() : null;
        }

        @Override
        public void bindItem(@NonNull final Channel channel) {
            // Resets what the placeholder branch changes, since a recycled holder may last have
            // shown a placeholder.
            pannel.setVisibility(View.VISIBLE);
            view_dummy.setVisibility(View.GONE);
            itemView.setBackgroundDrawable(defaultBackground != null ? defaultBackground.newDrawable() : null);
            // A channel_idx of -1 marks a placeholder cell, handled in the else branch.
            if (channel.channel_idx != -1l) {

                // Falls back to the default drawable when there is no thumbnail or no URL.
                if (channel.getThumb() != null && channel.getThumb().image_url != null)
                    iv_Channel.loadImage(channel.getThumb().image_url, mDefaultDrawable);
                else
                    iv_Channel.setImageDrawable(mDefaultDrawable);
                tv_channel_name.setText(channel.channel_name);
                // Fills the follower_count key of the follower string with the shortened count.
                tv_followers.setText(Phrase.from(context, R.string.user_stat_follower)
                        .put("follower_count", StringUtils.getShortedNumber(channel.follow_count))
                        .format());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs a tracker event with the channel index in the action and 1 or 0 for
                        // following as the value, then opens the channel detail.
                        GameDuckTracker.getInstance().event(
                                mContext.getString(R.string.ga_category_channel)
                                , mContext.getString(R.string.ga_action_channel_index, channel.channel_idx)
                                , MyFavoriteAdapter.this.getCreatedScreenName(), channel.is_following() ? 1 : 0);


                        IntentUtils.toChannelDetail(context, channel);
                    }
                });
                FrameLayout.LayoutParams itemViewparams = (FrameLayout.LayoutParams) pannel.getLayoutParams();

                int ItemPos = getAdapterPosition();

                // Subtracting the user rows and both headers turns the adapter position into a
                // zero-based channel index; with a channel taking 4 of 12 spans after the
                // full-width channel header, index % 3 is the column.
                int tintuser = MyFavoriteAdapter.this.getSizeOfUser() + 2;

                ItemPos -= tintuser;


                // e.g. with 2 users, position 7 gives 7 - 4 = 3 and column 0, the left edge, which
                // gets the wider left margin; column 2 gets it on the right.
                int pos = ItemPos % 3;
                switch (pos) {
                    case 0:
                        itemViewparams.setMargins(MARGIN_LEFT_CHANNEL, MARGIN_DEFAULT_CHANNEL, MARGIN_DEFAULT_CHANNEL, MARGIN_DEFAULT_CHANNEL);
                        break;
                    case 1:
                        itemViewparams.setMargins(MARGIN_DEFAULT_CHANNEL, MARGIN_DEFAULT_CHANNEL, MARGIN_DEFAULT_CHANNEL, MARGIN_DEFAULT_CHANNEL);
                        break;
                    case 2:
                        itemViewparams.setMargins(MARGIN_DEFAULT_CHANNEL, MARGIN_DEFAULT_CHANNEL, MARGIN_LEFT_CHANNEL, MARGIN_DEFAULT_CHANNEL);
                        break;
                }

                pannel.setLayoutParams(itemViewparams);

                ViewGroup.LayoutParams ivParaam = iv_Channel.getLayoutParams();
                // Only the height is set from WIDTH_IV_CHANNEL; the width stays as the layout
                // gives it.
                ivParaam.height = WIDTH_IV_CHANNEL;
                iv_Channel.setLayoutParams(ivParaam);
            } else {
                // INVISIBLE keeps the panel's layout space while the dummy view shows in its
                // place.
                if (pannel != null)
                    pannel.setVisibility(View.INVISIBLE);
                if (view_dummy != null)
                    view_dummy.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.parseColor("#F1F1F1"));
                // Clears the click listener that an earlier channel binding may have set on this
                // recycled view.
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Holder with no fields, used for the footer and loading rows.
     */
    private class MyDummyViewHolder extends RecyclerView.ViewHolder {
        public MyDummyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
