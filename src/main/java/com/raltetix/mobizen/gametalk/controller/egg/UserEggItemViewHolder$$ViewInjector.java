/*
 * Finds the seven views of one egg-item row inside source and stores them in the holder's fields,
 * casting each to match its field type; reset sets all seven back to null. btn_egg_item_use is
 * bound as a TextView, so the view the layout uses for it must be a TextView or a subclass of one.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserEggItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.egg.UserEggItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_egg_item, "field 'iv_egg_item'");
    target.iv_egg_item = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_item_amount, "field 'tv_item_amount'");
    target.tv_item_amount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_name, "field 'tv_egg_name'");
    target.tv_egg_name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_desc, "field 'tv_egg_desc'");
    target.tv_egg_desc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btn_egg_item_use, "field 'btn_egg_item_use'");
    target.btn_egg_item_use = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_egg_info, "field 'iv_egg_info'");
    target.iv_egg_info = (android.widget.ImageView) view;
    // ll_item_detail is the row area whose tap opens the item's detail screen.
    view = finder.findRequiredView(source, R.id.ll_item_detail, "field 'll_item_detail'");
    target.ll_item_detail = (android.widget.LinearLayout) view;
  }

  /**
   * Must cover the same fields as inject.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.egg.UserEggItemViewHolder target) {
    target.iv_egg_item = null;
    target.tv_item_amount = null;
    target.tv_egg_name = null;
    target.tv_egg_desc = null;
    target.btn_egg_item_use = null;
    target.iv_egg_info = null;
    target.ll_item_detail = null;
  }
}
