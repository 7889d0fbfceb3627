/*
 * Shows the signed-in user's egg transactions as a paged list. A page is requested through
 * Requestor with the user's nickname as tag. The reply arrives as a UserEggTradeHistoryEvent in an
 * onEvent handler and is passed to processResponse. parseItems and parsePage are the overrides
 * that turn that reply into rows and paging flags. The adapter's empty and last-page flags decide
 * whether one extra placeholder or footer row appears. Each data row's view type is its
 * trade_type, and UserEggHistoryVHolder fills its date, amount, title and counterpart avatar.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.UserEggTradeHistoryEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.model.UserEggTradeHistory;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on members inherited from RecyclerFragment: items, current_page, REQ_PAGECOUNT,
 * swipe_layout, recycler_view, refreshManually, processResponse and notifyLastPageReached.
 */
public class UserEggTradeHistoryFragment extends RecyclerFragment<UserEggTradeHistory> {

    /**
     * Assigned in initAdapter and used by parsePage to set the end-footer and empty flags, so it
     * is null until initAdapter has run.
     */
    private UserEggHistoryAdapter mAdapter;

    //##############################
    // Override
    //##############################

    @Override
    public String getScreenName() {
        return "\ub354\ubcf4\uae30>\uc54c>\ub85c\uadf8>\uc54c\ub0b4\uc5ed";
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Clears the inherited container background and list padding so the rows and dividers fill
        // the screen width.
        swipe_layout.setBackgroundColor(Color.TRANSPARENT);
        recycler_view.setPadding(0, 0, 0, 0);
        // Starts loading the first page as soon as the views exist.
        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The adapter is built over the fragment's items list, which parsePage also reads to
        // detect the empty state.
        mAdapter = new UserEggHistoryAdapter(getContext(), items);
        return mAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new DividerItemDecoration(getContext(), LinearLayout.VERTICAL, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_egg_history, null));
    }

    @Override
    protected void requestData(boolean is_new) {
        requestEggHistory(is_new);
    }

    /**
     * The request is tagged with the current nickname so that onEvent can match the reply to it.
     * is_new travels unchanged with the event.
     */
    private void requestEggHistory(boolean is_new) {
        UserEggTradeHistoryEvent event = new UserEggTradeHistoryEvent();
        event.tag = AccountHelper.getMe().nick_name;
        event.is_new = is_new;
        // current_page and REQ_PAGECOUNT come from RecyclerFragment and choose which slice of the
        // history is requested.
        Requestor.getUserEggTradeHistory(current_page, REQ_PAGECOUNT, event);
    }

    //##############################
    // EventBus
    //##############################
    public void onEvent(UserEggTradeHistoryEvent event) {
        // The reply is accepted only if it succeeded and isMine matches the same nickname that
        // requestEggHistory wrote into event.tag. Other replies of this type are ignored.
        if (event != null && event.isSuccess() && event.isMine(AccountHelper.getMe().nick_name)) {
            processResponse(event);
        }
    }

    /**
     * A successful egg gift changes the history, so the whole list is reloaded.
     */
    public void onEvent(EggGiftEvent event) {
        if (event != null && event.isSuccess()) {
            refreshManually();
        }
    }


    @Override
    protected List<UserEggTradeHistory> parseItems(JsonElement json) {
        // ListModel is given the element class so fromJson can build UserEggTradeHistory rows from
        // the reply.
        ListModel<UserEggTradeHistory> container = new ListModel<>(UserEggTradeHistory.class);
        return container.fromJson(json);

    }

    @Override
    protected void parsePage(int resCount) {
        // A reply shorter than a full page ends paging. For example, 7 rows when a full page would
        // be 20 stops further requests and turns on the adapter's end footer.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            mAdapter.setLastPageReached(true);
        }

        // The placeholder shows only when nothing is loaded and this reply is empty too. Any
        // non-empty state turns it off again.
        if (items.size() == 0 && resCount == 0) {
            mAdapter.setEmptyItems(true);
        } else {
            mAdapter.setEmptyItems(false);
        }
    }

    /**
     * Adds at most one extra row to the data rows: an empty placeholder, an end footer or a
     * loading footer. The choice comes from flags inherited from BaseArrayAdapter.
     */
    public class UserEggHistoryAdapter extends BaseArrayAdapter<UserEggTradeHistory, RecyclerView.ViewHolder> {

        private final Context mContext;

        private final LayoutInflater inflater;

        public UserEggHistoryAdapter(Context cont, ArrayList<UserEggTradeHistory> items) {
            super(items);
            this.mContext = cont;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * The three checks are exclusive and in priority order, so at most one row is added. For
         * example, 0 items with is_empty_items gives 1, and 5 items with is_last_reached gives 6.
         * The footers are added only when data rows exist.
         */
        @Override
        public int getItemCount() {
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
         * Mirrors getItemCount, so the extra row is always the last position. With 5 items and the
         * last page reached, position 5 is the footer and positions 0 to 4 are data rows.
         */
        @Override
        public int getItemViewType(int position) {
            if (is_empty_items && super.getItemCount() == 0) {
                // empty list placeholder
                return VIEW_TYPE_EMPTY;
            } else if (is_last_reached && position == getItemCount() - 1) {
                // last page footer
                return VIEW_TYPE_FOOTER;
            } else if (is_loading_items && position == getItemCount() - 1) {
                // loading footer
                return VIEW_TYPE_LOADING;
            }

            // Data rows use the item's trade_type as their view type; onCreateViewHolder and
            // initViewHolder handle the values 1, 2 and 3.
            return items.get(position).trade_type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = null;
            // Trade types 1 and 2 share one row layout and type 3 has its own. Each extra-row type
            // inflates a separate layout. Every layout is inflated without attaching, because the
            // RecyclerView adds the view itself.
            switch (type) {
                case 1:
                case 2:
                    view = inflater.inflate(R.layout.view_egg_history_type_reward_purchase, viewGroup, false);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.view_egg_history_type_gift, viewGroup, false);
                    break;
                case VIEW_TYPE_EMPTY:
                    view = inflater.inflate(R.layout.layout_post_nocontent, viewGroup, false);
                    break;
                case VIEW_TYPE_FOOTER:
                    view = inflater.inflate(R.layout.layout_post_last_grey_favoriate, viewGroup, false);
                    break;
                case VIEW_TYPE_LOADING:
                    view = inflater.inflate(R.layout.layout_post_loading, viewGroup, false);
                    break;

            }
            return initViewHolder(view, type);
        }

        @Override
        protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
            RecyclerView.ViewHolder vh = null;
            // All three trade types share UserEggHistoryVHolder, which copes with a layout that
            // has no thumbnail. The extra rows get a holder that binds nothing.
            switch (type) {
                case 1:
                case 2:
                case 3:
                    vh = new UserEggHistoryVHolder(view);
                    break;
                case VIEW_TYPE_EMPTY:
                case VIEW_TYPE_FOOTER:
                case VIEW_TYPE_LOADING:
                    vh = new MyDummyViewHolder(view);
                    break;
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Only data rows go through the base adapter's binding; placeholder and footer rows
            // have no item, so they are skipped.
            int type = getItemViewType(position);
            switch (type) {
                case 1:
                case 2:
                case 3:
                    super.onBindViewHolder(viewHolder, position);
                    break;
                default:


            }

        }


    }


    /**
     * Fills one egg history row. iv_thumb is optional so the same holder works with layouts that
     * lack it.
     */
    public class UserEggHistoryVHolder extends BaseViewHolder<UserEggTradeHistory> {

        @InjectView(R.id.tv_egg_date)
        TextView tv_egg_date;
        @InjectView(R.id.tv_egg_history_value)
        TextView tv_egg_history_value;
        @InjectView(R.id.tv_egg_title)
        TextView tv_egg_title;
        @InjectView(R.id.iv_thumb)
        @Optional
        RoundedImageView iv_thumb;

        public UserEggHistoryVHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull UserEggTradeHistory item) {

            // The image is loaded only when the layout has a thumbnail, and the default drawable
            // is shown if loading fails.
            if (iv_thumb != null) {
                Glide.with(UserEggTradeHistoryFragment.this.getContext())
                        .load(item.image_url)
                        .error(R.drawable.img_thumbnail_default_1)
                        .into(iv_thumb);
            }

            tv_egg_date.setText(StringUtils.toTimeString(item.created_date));
            setTextEggAmount(item);

            // Server gifts use the item's own description as the title. Other trades use a label
            // naming the other user.
            if (item.isGiftServer()) {
                tv_egg_title.setText(item.description);
            } else {
                int resId;
                User user = new User();
                // isGiftMe chooses whose fields describe the other user. It uses the from_ fields
                // with label_egg_gift_me, otherwise the to_ fields with label_egg_gift_who.
                if (item.isGiftMe()) {
                    resId = R.string.label_egg_gift_me;
                    user.user_idx = item.from_user_idx;
                    user.nick_name = item.from_user_nickname;
                    user.follow_yn = item.from_user_follow_yn;
                    user.favorite_yn = item.from_user_favorite_yn;
                } else {
                    resId = R.string.label_egg_gift_who;
                    user.user_idx = item.to_user_idx;
                    user.nick_name = item.to_user_nickname;
                    user.follow_yn = item.to_user_follow_yn;
                    user.favorite_yn = item.to_user_favorite_yn;
                }
                // Puts the counterpart on the avatar and makes a tap on it open that user's
                // profile.
                setUserInfo(iv_thumb, user);
                // The chosen string resource takes the counterpart's nickname as its format
                // argument.
                tv_egg_title.setText(UserEggTradeHistoryFragment.this.getString(resId, user.nick_name));
            }
        }

        /**
         * Every branch sets background, text color and text, so a recycled row never keeps the
         * style of the item it showed before. For example, amount 30 gives the white background
         * and " + 30", amount -15 gives the grey style and " - 15", and amount 0 shows the free
         * label.
         */
        private void setTextEggAmount(UserEggTradeHistory item) {
            if (item.amount == 0) {
                itemView.setBackgroundColor(Color.parseColor("#F0F0F0"));
                tv_egg_history_value.setTextColor(Color.parseColor("#666666"));
                tv_egg_history_value.setText(R.string.label_egg_history_free);
            } else if (item.amount > 0) {
                itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_egg_history_value.setTextColor(Color.parseColor("#FE736E"));
                tv_egg_history_value.setText(" + " + item.amount);
            } else if (item.amount < 0) {
                itemView.setBackgroundColor(Color.parseColor("#F0F0F0"));
                tv_egg_history_value.setTextColor(Color.parseColor("#666666"));
                // Math.abs drops the minus sign so it is not printed twice after the explicit " -
                // " prefix.
                tv_egg_history_value.setText(" - " + Math.abs(item.amount));
            }
        }

        private void setUserInfo(RoundedImageView iv_thumb, final User user) {

            iv_thumb.setUserInfo(user);
            iv_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile is opened by the counterpart's user_idx captured when the row
                    // was bound.
                    IntentUtils.toUserProfile(context, user.user_idx);
                }
            });
        }
    }

    /**
     * Plain holder for placeholder and footer rows, which carry no item data.
     */
    private class MyDummyViewHolder extends RecyclerView.ViewHolder {

        public MyDummyViewHolder(View itemView) {
            super(itemView);
        }
    }


}
