/*
 * A RecyclerView adapter for a dialog whose list mixes owned items with items that can be
 * exchanged. Each ItemList picks its own row through its view_type field, and the adapter may add
 * one extra empty row or loading row. Header and to-exchange rows share ToExchangeItemViewHolder;
 * every other item type uses ItemViewHolder with layoutResId. Each holder gets the adapter's
 * listener when it is created, so clicks reach IUseItemDialogAdapter.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.model.ItemList;

import java.util.ArrayList;

public class UseItemDialogAdapter extends BaseArrayAdapter<ItemList, RecyclerView.ViewHolder> {
    /**
     * These values are compared with ItemList.view_type; a value other than 2 or 3 falls to the
     * default branch and gets an ItemViewHolder.
     */
    public static final int VIEW_TYPE_MY_ITEM = 1;
    public static final int VIEW_TYPE_EXCHANGE_ITEM_HEADER = 2;
    public static final int VIEW_TYPE_TO_EXCHANGE_ITEM = 3;

    /**
     * Listener of this adapter. Each holder this adapter creates is given its own reference to it.
     */
    private IUseItemDialogAdapter mIUseItemDialogAdapter = null;

    public UseItemDialogAdapter(ArrayList<ItemList> items, IUseItemDialogAdapter iUseItemDialogAdapter,
                                int layoutResId) {
        super(items, layoutResId);
        mIUseItemDialogAdapter = iUseItemDialogAdapter;
    }

    /**
     * Adds one row for the empty placeholder or the loading footer; for example, 0 items with the
     * empty flag set give 1 row, and 5 items while loading give 6.
     */
    public int getItemCount() {
        int count = super.getItemCount();

        if (is_empty_items && super.getItemCount() == 0) {
            count++;
        } else if (is_loading_items && super.getItemCount() > 0) {
            count++;
        }

        return count;
    }

    /**
     * The empty check comes first; with 5 items while loading, position 5 is the footer and
     * positions 0 to 4 take their own view_type.
     */
    public int getItemViewType(int position) {
        return is_empty_items && super.getItemCount() == 0 ? VIEW_TYPE_EMPTY :
                (is_loading_items && position == getItemCount() - 1 ? VIEW_TYPE_LOADING :
                        items.get(position).view_type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder vh;
        View v;

        // Empty and loading rows get a holder with no binding; header and to-exchange rows share
        // one layout.
        switch (viewType) {
            case VIEW_TYPE_EMPTY: // 리스트가 비어있을때
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_empty_popup, viewGroup, false);
                vh = new DummyViewHolder(v);
                break;
            case VIEW_TYPE_LOADING: // 로딩중
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                vh = new DummyViewHolder(v);
                break;
            case VIEW_TYPE_EXCHANGE_ITEM_HEADER:
            case VIEW_TYPE_TO_EXCHANGE_ITEM:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_use_item_to_exchange, viewGroup, false);
                ToExchangeItemViewHolder toExchangeHolder = new ToExchangeItemViewHolder(v);
                // Holders are static classes, so the listener must be passed to them by hand.
                toExchangeHolder.mIUseItemDialogAdapter = mIUseItemDialogAdapter;
                vh = toExchangeHolder;
                break;
            default: // 일반 아이템
                v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
                vh = initViewHolder(v, viewType);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        int viewType = getItemViewType(position);

        // Empty and loading rows have no ItemList behind them, so binding is skipped to avoid
        // reading items at that position.
        switch (viewType) {
            case VIEW_TYPE_EMPTY:
            case VIEW_TYPE_LOADING:
                break;
            default:
                super.onBindViewHolder(vh, position);
                break;
        }
    }

    @Override
    protected BaseViewHolder<ItemList> initViewHolder(View v, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(v);
        holder.mIUseItemDialogAdapter = mIUseItemDialogAdapter;
        return holder;
    }

    public static class ToExchangeItemViewHolder extends BaseViewHolder<ItemList> {
        @InjectView(R.id.iv_thumb)
        @Optional
        ImageView iv_thumb;
        @InjectView(R.id.tv_title)
        @Optional
        TextView tv_title;
        @InjectView(R.id.ll_to_exchange)
        @Optional
        LinearLayout ll_to_exchange;
        @InjectView(R.id.tv_to_exchange)
        @Optional
        TextView tv_to_exchange;

        private IUseItemDialogAdapter mIUseItemDialogAdapter;

        public ToExchangeItemViewHolder(View v) {
            super(v);
        }

        public void bindItem(final ItemList item) {
            // Only header rows make the tv_to_exchange label visible; for other rows this method
            // leaves its visibility unchanged.
            if (item.view_type == UseItemDialogAdapter.VIEW_TYPE_EXCHANGE_ITEM_HEADER)
                tv_to_exchange.setVisibility(View.VISIBLE);

            // Loads the thumbnail through the holder's Glide request manager and falls back to the
            // default image on error.
            getGlideRequestManager()
                    .load(item.item_image_url)
                    .error(R.drawable.img_thumbnail_default_1)
                    .into(iv_thumb);

            tv_title.setText(item.name);

            // The whole ll_to_exchange container is clickable; the click does nothing if no
            // listener was set.
            ll_to_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIUseItemDialogAdapter != null)
                        mIUseItemDialogAdapter.onClickToExchange(item);
                }
            });
        }
    }

    public static class ItemViewHolder extends BaseViewHolder<ItemList> {
        @InjectView(R.id.iv_thumb)
        @Optional
        ImageView iv_thumb;
        @InjectView(R.id.tv_title)
        @Optional
        TextView tv_title;
        @InjectView(R.id.tv_count)
        @Optional
        TextView tv_count;
        @InjectView(R.id.tv_use_item)
        @Optional
        TextView tv_use_item;

        private IUseItemDialogAdapter mIUseItemDialogAdapter;

        public ItemViewHolder(View v) {
            super(v);
        }

        public void bindItem(final ItemList item) {
            getGlideRequestManager()
                    .load(item.item_image_url)
                    .error(R.drawable.img_thumbnail_default_1)
                    .into(iv_thumb);

            tv_title.setText(item.name);
            // An amount of 3 is shown as "x3".
            tv_count.setText("x" + item.amount);

            tv_use_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIUseItemDialogAdapter != null)
                        mIUseItemDialogAdapter.onClickUseItem(item);
                }
            });
        }
    }

    /**
     * Receives the two row actions: using an owned item, or going on to exchange an item.
     */
    public interface IUseItemDialogAdapter {
        void onClickUseItem(ItemList itemList);
        void onClickToExchange(ItemList itemList);
    }
}
