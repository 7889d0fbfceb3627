/*
 * Binds NoticeDialog's four view fields from a source by resource id through ButterKnife's Finder,
 * and clears them again in reset. findRequiredView is given a field description to use in its
 * error message. Each found view is cast to its field's declared type, so the widget types in the
 * layout must match those fields.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.viewpagerindicator.CirclePageIndicator;

public class NoticeDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, NoticeDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_notice, "field 'vp_notice'");
    target.vp_notice = (NoticeDlgViewPager) view;
    
    view = finder.findRequiredView(source, R.id.chk_nomore, "field 'chk_nomore'");
    target.chk_nomore = (CheckBox) view;
    
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'");
    target.tv_close = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (CirclePageIndicator) view;
  }

  /**
   * Nulls every injected field so the dialog no longer holds references to its views.
   */
  public static void reset(NoticeDialog target) {
    target.vp_notice = null;
    target.chk_nomore = null;
    target.tv_close = null;
    target.indicator = null;
  }
}
