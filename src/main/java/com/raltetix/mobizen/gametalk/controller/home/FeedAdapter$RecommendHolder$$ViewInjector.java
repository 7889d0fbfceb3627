/*
 * Binds RecommendHolder's title field to the required view with id tv_recommend_label through
 * ButterKnife's finder; reset sets that field back to null.
 */
package com.raltetix.mobizen.gametalk.controller.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class FeedAdapter$RecommendHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedAdapter.RecommendHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_recommend_label, "field 'title'");
    target.title = (TextView) view;
  }

  public static void reset(FeedAdapter.RecommendHolder target) {
    target.title = null;
  }
}
