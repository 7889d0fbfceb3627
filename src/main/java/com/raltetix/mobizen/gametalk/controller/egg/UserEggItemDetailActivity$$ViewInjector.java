/*
 * Binds the seven view fields of UserEggItemDetailActivity to views found by id in a given source,
 * and clears them again. inject casts each lookup to its field's widget type, so a layout view of
 * a different type fails with a ClassCastException. reset nulls the same seven fields so the
 * activity drops its view references.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserEggItemDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.egg.UserEggItemDetailActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is not found in source; the
    // quoted description names the field in that failure message.
    view = finder.findRequiredView(source, R.id.ll_egg_title, "field 'll_egg_title'");
    target.ll_egg_title = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_egg_item, "field 'iv_egg_item'");
    target.iv_egg_item = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_title, "field 'tv_egg_title'");
    target.tv_egg_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_desc, "field 'tv_egg_desc'");
    target.tv_egg_desc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_label_egg_using_info, "field 'tv_label_egg_using_info'");
    target.tv_label_egg_using_info = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_detail_desc_01, "field 'tv_egg_detail_desc_01'");
    target.tv_egg_detail_desc_01 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_egg_item_desc, "field 'iv_egg_item_desc'");
    target.iv_egg_item_desc = (android.widget.ImageView) view;
  }

  /**
   * Must cover the same fields as inject, so that every view reference set there is released here.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.egg.UserEggItemDetailActivity target) {
    target.ll_egg_title = null;
    target.iv_egg_item = null;
    target.tv_egg_title = null;
    target.tv_egg_desc = null;
    target.tv_label_egg_using_info = null;
    target.tv_egg_detail_desc_01 = null;
    target.iv_egg_item_desc = null;
  }
}
