/*
 * Binds a FaqHolder's section title and item container from the given source view into its fields,
 * failing if either id is absent. reset nulls both, so the holder no longer refers to those views.
 */
package com.raltetix.mobizen.gametalk.controller.more.faq;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class FaqAdapter$FaqHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, FaqAdapter.FaqHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_section_title, "field 'tv_section_title'");
    target.tv_section_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_items, "field 'section_items'");
    target.section_items = (LinearLayout) view;
  }

  public static void reset(FaqAdapter.FaqHolder target) {
    target.tv_section_title = null;
    target.section_items = null;
  }
}
