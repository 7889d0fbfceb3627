/*
 * Binds StickerSelectFragment's three view fields to views found in a layout source, and clears
 * them again. inject must run after the fragment's layout has been inflated, and reset once those
 * views go away.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class StickerSelectFragment$$ViewInjector {
  /**
   * Each id must be present in source, because the required lookup does not hand back null. Each
   * cast assumes the layout declares the matching view class.
   */
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.comment.StickerSelectFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sticker_groups, "field 'sticker_groups'");
    target.sticker_groups = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sticker_pager, "field 'sticker_pager'");
    target.sticker_pager = (RsViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (CirclePageIndicator) view;
  }

  /**
   * Clearing the fields lets the fragment drop its references to the torn-down views.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.comment.StickerSelectFragment target) {
    target.sticker_groups = null;
    target.sticker_pager = null;
    target.indicator = null;
  }
}
