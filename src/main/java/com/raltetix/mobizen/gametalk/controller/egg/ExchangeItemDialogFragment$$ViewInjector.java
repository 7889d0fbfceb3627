/*
 * Binds ExchangeItemDialogFragment's view fields and click handlers from a ButterKnife Finder
 * source. Seven views are optional: a missing id leaves its field null. The exit and exchange
 * buttons are required and forward clicks to the fragment's methods. reset only nulls the seven
 * fields.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ExchangeItemDialogFragment$$ViewInjector {
  /**
   * Each cast expects the view type declared on the field; a view of another type in the layout
   * throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ExchangeItemDialogFragment target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_item_original_price);
    target.tv_item_original_price = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_item_price);
    target.tv_item_price = (TextView) view;
    view = finder.findOptionalView(source, R.id.btn_minus);
    target.btn_minus = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_count);
    target.tv_count = (TextView) view;
    view = finder.findOptionalView(source, R.id.btn_plus);
    target.btn_plus = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_item_total_price);
    target.tv_item_total_price = (TextView) view;
    // findRequiredView fails with a message naming the bound method when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.btn_exit, "method 'onClickExit'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onClickExit();
      }
    });
    view = finder.findRequiredView(source, R.id.item_do_exchange_button, "method 'onClickExchangeItem'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onClickExchangeItem();
      }
    });
  }

  /**
   * The click listeners set in inject remain attached to their views; only the field references
   * are cleared.
   */
  public static void reset(ExchangeItemDialogFragment target) {
    target.tv_title = null;
    target.tv_item_original_price = null;
    target.tv_item_price = null;
    target.btn_minus = null;
    target.tv_count = null;
    target.btn_plus = null;
    target.tv_item_total_price = null;
  }
}
