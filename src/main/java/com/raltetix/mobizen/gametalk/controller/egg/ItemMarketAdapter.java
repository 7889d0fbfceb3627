/*
 * Lists market items in a RecyclerView, each row showing an image, title, description and original
 * and discounted price, with an exchange tap reported to IItemMarketAdapter and a detail tap
 * opening the item detail view. The inherited is_empty_items, is_last_reached and is_loading_items
 * flags add one extra row: getItemCount counts it, getItemViewType marks it as footer or loading,
 * onCreateViewHolder inflates an end or loading layout for it and onBindViewHolder skips binding
 * it. Item rows are built by initViewHolder, which hands each holder the adapter's listener.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.model.ItemList;
import com.raltetix.mobizen.gametalk.model.UserHasEggItem;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;

public class ItemMarketAdapter extends BaseArrayAdapter<ItemList, RecyclerView.ViewHolder> {

	/**
	 * Handed to each ItemViewHolder this adapter creates, so its rows report to this adapter's
	 * listener.
	 */
	private IItemMarketAdapter mIItemMarketAdapter = null;

	/**
	 * Receives the row's item when its exchange text is tapped.
	 */
	public interface IItemMarketAdapter {
		void onClickExchangeItem(ItemList itemList);
	}

	public static class ItemViewHolder extends BaseViewHolder<ItemList> {

		@InjectView(R.id.iv_thumb) @Optional RoundedImageView iv_thumb;
		@InjectView(R.id.tv_title) @Optional TextView tv_title;
		@InjectView(R.id.tv_desc) @Optional TextView tv_desc;
		@InjectView(R.id.tv_item_original_price) @Optional TextView tv_item_original_price;
		@InjectView(R.id.tv_item_price) @Optional TextView tv_item_price;
		@InjectView(R.id.tv_exchange_item) @Optional TextView tv_exchange_item;
		@InjectView(R.id.ll_item_detail) @Optional LinearLayout ll_item_detail;
		/**
		 * Set by initViewHolder; when null, exchange taps do nothing.
		 */
		IItemMarketAdapter iItemMarketAdapter;

		public ItemViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bindItem(final ItemList item) {
			getGlideRequestManager()
					.load(item.item_image_url)
					.error(R.drawable.img_thumbnail_default_1)
					.into(iv_thumb);

			tv_title.setText(item.name);
			tv_desc.setText(item.description);

			tv_item_original_price.setText(StringUtils.getCommaFormatedNumber(item.price));

			// The discounted price is computed and stored back on the item, truncated by the cast:
			// price 999 at rate 15 gives 999 - 149.85 = 849.15, stored as 849. A rate above 100
			// would go negative and is held at 0.
			item.discounted_price = (long)(item.price - ((item.price * item.discount_rate) / 100.0));
			if (item.discounted_price < 0) {
				item.discounted_price = 0;
			}

			// The original price is hidden when no discount lowers it, as with rate 0.
			if (item.price == item.discounted_price) {
				tv_item_original_price.setVisibility(View.GONE);
			} else {
				tv_item_original_price.setVisibility(View.VISIBLE);
			}

			// A zero discounted price shows the free label instead of a number.
			if (item.discounted_price > 0 ) {
				tv_item_price.setText(StringUtils.getCommaFormatedNumber(item.discounted_price));
			} else if (item.discounted_price <= 0) {
				tv_item_price.setText(context.getString(R.string.item_discount_free));
			}

			// Listeners are set on every bind so they refer to the item now shown in this row.
			tv_exchange_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (iItemMarketAdapter != null) {
						iItemMarketAdapter.onClickExchangeItem(item);
					}
				}
			});

			ll_item_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the item's fields into a UserHasEggItem for the detail view;
					// created_date goes into create_date.
					UserHasEggItem userHasEggItem = new UserHasEggItem();

					userHasEggItem.item_idx = item.item_idx;
					userHasEggItem.name = item.name;
					userHasEggItem.description = item.description;
					userHasEggItem.item_image_url = item.item_image_url;

					userHasEggItem.create_date = item.created_date;

					userHasEggItem.start_date = item.start_date;
					userHasEggItem.end_date = item.end_date;
					userHasEggItem.amount = item.amount;
					userHasEggItem.used_yn = item.used_yn;
					userHasEggItem.usable_location = item.usable_location;
					userHasEggItem.usage_description = item.usage_description;
					userHasEggItem.item_usage_image_url = item.item_usage_image_url;
					IntentUtils.toEggItemDetailView(context, userHasEggItem);
				}
			});
		}
	}

	public ItemMarketAdapter(ArrayList<ItemList> items, IItemMarketAdapter iItemMarketAdapter, int layoutResId) {
		super(items, layoutResId);

		mIItemMarketAdapter = iItemMarketAdapter;
	}


	@Override
	public int getItemCount() {
		// Only the first matching flag adds a row, so at most one extra row is counted: 5 items
		// with is_last_reached give 6 rows.
		int itemCount = super.getItemCount();

		// one extra row for the empty, last or loading footer
		if(is_empty_items && super.getItemCount() == 0){
			itemCount += 1;
		} else if(is_last_reached && super.getItemCount() > 0){
			itemCount += 1;
		} else if(is_loading_items && super.getItemCount() > 0){
			itemCount += 1;
		}

		return itemCount;
	}


	@Override
	public int getItemViewType(int position) {

		// With no items and is_empty_items, the one counted row is the footer; otherwise the last
		// position is a footer when is_last_reached, which is checked before is_loading_items.
		if(is_empty_items && super.getItemCount() == 0){
			return VIEW_TYPE_FOOTER;
		} else if(is_last_reached && position == getItemCount()-1){
			return VIEW_TYPE_FOOTER;
		} else if(is_loading_items && position == getItemCount()-1){
			return VIEW_TYPE_LOADING;
		}

		return super.getItemViewType(position);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		BaseViewHolder vh = null;

		switch (viewType) {
			// The empty and footer types share the same end-of-list layout.
			case VIEW_TYPE_EMPTY :
				View layout2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
				vh = new DummyViewHolder(layout2);
				break;

			case VIEW_TYPE_FOOTER :
				View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
				vh = new DummyViewHolder(layout);
				break;

			case VIEW_TYPE_LOADING :
				View layout1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
				vh = new DummyViewHolder(layout1);
				break;
			// Every other type is an item row, inflated from the adapter's layout and built by
			// initViewHolder.
			default :
				View v = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
				vh = initViewHolder(v, viewType);
				break;
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer, empty and loading rows carry no item, so only item rows reach the inherited
		// binding.
		switch (getItemViewType(position)) {
			case VIEW_TYPE_EMPTY :
			case VIEW_TYPE_FOOTER :
			case VIEW_TYPE_LOADING :
				break;

			default:
				super.onBindViewHolder(holder, position);
		}
	}

	@Override
	protected BaseViewHolder<ItemList> initViewHolder(View v, int viewType) {
		ItemViewHolder holder = new ItemViewHolder(v);
		holder.iItemMarketAdapter = mIItemMarketAdapter;
		return holder;
	}
}
