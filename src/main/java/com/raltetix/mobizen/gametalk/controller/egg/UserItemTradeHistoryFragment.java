/*
 * Lists the signed-in user's egg item trades, using the same paging flow as the egg history. A
 * Requestor call is tagged with the user's nickname. An onEvent handler accepts only successful,
 * matching replies. parseItems and parsePage turn each reply into rows and paging flags. There is
 * one data view type, and its row layout id is given to the adapter at construction. Each row
 * shows the item's image, name and used date. Items tied to an event also get a supplier line and
 * open their post when tapped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.UserEggItemTradeHistoryEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.UserEggItemTradeModel;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserItemTradeHistoryFragment extends RecyclerFragment<UserEggItemTradeModel> {

    /**
     * Set in initAdapter and used by parsePage to flag the last page and the empty state.
     */
    private UserItemHistoryAdapter mAdapter;

    //##############################
    // Override
    //##############################

    @Override
    public String getScreenName() {
        return "\ub354\ubcf4\uae30>\uc54c>\ub85c\uadf8>\uc544\uc774\ud15c\ub0b4\uc5ed";
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Clears the inherited background and list padding, then starts loading the first page.
        swipe_layout.setBackgroundColor(Color.TRANSPARENT);
        recycler_view.setPadding(0, 0, 0, 0);
        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The row layout id given here is read back as layoutResId in onCreateViewHolder for data
        // rows.
        mAdapter = new UserItemHistoryAdapter(items, R.layout.view_egg_item_history, getContext());
        return mAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new DividerItemDecoration(getContext(), LinearLayout.VERTICAL, ResourcesCompat.getDrawable(getResources(), R.drawable.divider_egg_history, null));
    }

    @Override
    protected void requestData(boolean is_new) {
        requestUserItemTradeHistory(is_new);
    }

    /**
     * The request is tagged with the current nickname, which onEvent checks through isMine before
     * accepting the reply. is_new travels unchanged with the event.
     */
    private void requestUserItemTradeHistory(boolean is_new) {
        UserEggItemTradeHistoryEvent event = new UserEggItemTradeHistoryEvent();
        event.tag = AccountHelper.getMe().nick_name;
        event.is_new = is_new;
        Requestor.getUserItemTradeHistory(current_page, REQ_PAGECOUNT, event);
    }

    //##############################
    // EventBus
    //##############################
    public void onEvent(UserEggItemTradeHistoryEvent event) {
        // Failed replies and replies whose isMine check against the current nickname fails are
        // ignored.
        if (event != null && event.isSuccess() && event.isMine(AccountHelper.getMe().nick_name)) {
            processResponse(event);
        }
    }


    @Override
    protected List<UserEggItemTradeModel> parseItems(JsonElement json) {
        return new ListModel<>(UserEggItemTradeModel.class).fromJson(json);
    }

    @Override
    protected void parsePage(int resCount) {

        // A short reply ends paging. For example, 7 rows when a full page would be 20 stops
        // further requests and turns on the end footer.
        if (resCount < REQ_PAGECOUNT) {
            notifyLastPageReached();
            mAdapter.setLastPageReached(true);
        }

        // The placeholder appears only when nothing is loaded and the latest reply was empty as
        // well.
        if (items.size() == 0 && resCount == 0) {
            mAdapter.setEmptyItems(true);
        } else {
            mAdapter.setEmptyItems(false);
        }
    }

    public class UserItemHistoryAdapter extends BaseArrayAdapter<UserEggItemTradeModel, RecyclerView.ViewHolder> {

        /**
         * View type for every data row. getItemViewType, onCreateViewHolder and initViewHolder all
         * branch on it, so it must stay distinct from the empty, footer and loading types.
         */
        public static final int VIEW_TYPE_ITEM_HISTORY = 99996;
        private final Context mContext;

        private final LayoutInflater inflater;

        public UserItemHistoryAdapter(ArrayList<UserEggItemTradeModel> items, int layoutResId, Context cont) {
            super(items, layoutResId);
            this.mContext = cont;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Counts at most one extra row: the placeholder when there are no items, otherwise an end
         * or loading footer. For example, 12 items with the last page reached give 13.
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

        @Override
        public int getItemViewType(int position) {
            // The extra row, if there is one, is the last position (position 12 of 13 in that
            // example). Every other position is a data row.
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
            return VIEW_TYPE_ITEM_HISTORY;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = null;
            switch (type) {
                case VIEW_TYPE_ITEM_HISTORY:
                    // Data rows use the layout passed to the constructor, and extra rows use fixed
                    // layouts. All are inflated with the parent's context and without attaching.
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
                    break;
                case VIEW_TYPE_EMPTY:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_nocontent, viewGroup, false);
                    break;
                case VIEW_TYPE_FOOTER:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                    break;
                case VIEW_TYPE_LOADING:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                    break;

            }
            return initViewHolder(view, type);
        }

        @Override
        protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
            RecyclerView.ViewHolder vh;
            // Anything that is not a data row gets a holder with no fields to bind.
            if (VIEW_TYPE_ITEM_HISTORY == type) {
                vh = new UserItemHistoryViewHolder(view);
            } else {
                vh = new MyDummyViewHolder(view);
            }

            return vh;
        }
    }

    /**
     * Fills one item row and, for event-linked items, makes the row open the related post.
     */
    public class UserItemHistoryViewHolder extends BaseViewHolder<UserEggItemTradeModel> {

        @InjectView(R.id.tv_title)
        TextView tv_title;

        @InjectView(R.id.tv_desc)
        TextView tv_desc;

        @InjectView(R.id.tv_datetime)
        TextView tv_datetime;

        @InjectView(R.id.iv_thumb)
        ImageView iv_thumb;

        public UserItemHistoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull final UserEggItemTradeModel item) {

            // The image and title are set when present in the row, and cleared otherwise.
            if (item.item_image_url != null)
                Glide.with(UserItemTradeHistoryFragment.this.getContext()).load(item.item_image_url).into(iv_thumb);
            else
                Glide.clear(iv_thumb);

            if (item.name != null)
                tv_title.setText(item.name);
            else
                tv_title.setText(null);

            // The supplier line shows only for event-linked items that have a supplier name. The
            // bottom padding switches between the three-line and two-line dimensions to match.
            // Both branches set it because rows are recycled.
            if (item.event_idx != 0L && item.supply_name != null) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(item.supply_name);
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), (int) UserItemTradeHistoryFragment.this.getResources().getDimension(R.dimen.egg_item_hitory_threeline_padding_bottom));
            } else {
                tv_desc.setVisibility(View.GONE);
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), (int) UserItemTradeHistoryFragment.this.getResources().getDimension(R.dimen.egg_item_hitory_twoline_padding_bottom));
            }

            // The row's time comes from used_date, formatted by StringUtils.
            tv_datetime.setText(StringUtils.toTimeString(item.used_date));

            // A new listener is set on every bind so it captures the current item rather than the
            // one the recycled row showed before.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Items without an event (event_idx 0) ignore taps. Otherwise a Post holding
                    // only the event_idx is passed to the post view.
                    if (item.event_idx != 0L) {
                        Post post = new Post();
                        post.event_idx = item.event_idx;
                        IntentUtils.toPostView(context, post, true, true, false);
                    }
                }
            });
        }
    }

    /**
     * Holder for placeholder and footer rows; nothing is bound to it.
     */
    private class MyDummyViewHolder extends RecyclerView.ViewHolder {

        public MyDummyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
