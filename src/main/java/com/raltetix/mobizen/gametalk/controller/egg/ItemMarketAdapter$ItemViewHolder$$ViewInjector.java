/*
 * Looks up each view of one item-market row in source and stores it in the matching holder field;
 * every lookup is optional, so a missing view leaves its field null, and no listeners are attached
 * here. reset sets the same seven fields back to null.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class ItemMarketAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.egg.ItemMarketAdapter.ItemViewHolder target, Object source) {
    View view;
    // Each cast expects the layout's view to have this type; a view of another type fails with a
    // ClassCastException.
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_desc);
    target.tv_desc = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_item_original_price);
    target.tv_item_original_price = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_item_price);
    target.tv_item_price = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_exchange_item);
    target.tv_exchange_item = (TextView) view;
    view = finder.findOptionalView(source, R.id.ll_item_detail);
    target.ll_item_detail = (LinearLayout) view;
  }
  public static void reset(com.raltetix.mobizen.gametalk.controller.egg.ItemMarketAdapter.ItemViewHolder target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.tv_item_original_price = null;
    target.tv_item_price = null;
    target.tv_exchange_item = null;
    target.ll_item_detail = null;
  }
}
