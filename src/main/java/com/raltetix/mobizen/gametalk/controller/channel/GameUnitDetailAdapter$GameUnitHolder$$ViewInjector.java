/*
 * Fills the header row's view fields for GameUnitDetailAdapter.GameUnitHolder. inject finds each
 * view by its resource id in source, casts it to its widget type and stores it in the field of the
 * same name. reset sets every one of those fields back to null. The holder's bind code reads these
 * fields, so inject has to run before any data is bound.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.viewpagerindicator.CirclePageIndicator;

public class GameUnitDetailAdapter$GameUnitHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final GameUnitDetailAdapter.GameUnitHolder target, Object source) {
    
    View view;
    // findRequiredView throws, naming the field in its message, when source has no view with this
    // id. A layout that lacks any of these ids therefore fails here instead of leaving a null
    // field behind.
    view = finder.findRequiredView(source, R.id.iv_unit_image, "field 'iv_unit_image'");
    target.iv_unit_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ib_pre_unit, "field 'ib_pre_unit'");
    target.ib_pre_unit = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.ib_next_unit, "field 'ib_next_unit'");
    target.ib_next_unit = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_property, "field 'll_property'");
    target.ll_property = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.vp_image, "field 'vp_image'");
    target.vp_image = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.vpi_image_indicator, "field 'vpi_image_indicator'");
    target.vpi_image_indicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.tv_post_title, "field 'tv_post_title'");
    target.tv_post_title = (TextView) view;
  }

  /**
   * Nulls all eight fields that inject set, so the holder no longer keeps references to the row's
   * views.
   */
  public static void reset(GameUnitDetailAdapter.GameUnitHolder target) {
    target.iv_unit_image = null;
    target.ib_pre_unit = null;
    target.ib_next_unit = null;
    target.tv_name = null;
    target.ll_property = null;
    target.vp_image = null;
    target.vpi_image_indicator = null;
    target.tv_post_title = null;
  }
}
