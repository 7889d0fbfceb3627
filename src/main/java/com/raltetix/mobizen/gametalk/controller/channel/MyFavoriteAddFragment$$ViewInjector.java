/*
 * Binds the views of MyFavoriteAddFragment's layout to its fields by id through ButterKnife's
 * Finder, and wires the search button's click to onSearchClick. The injector for RecyclerFragment
 * runs first on the same target, so the base class's fields are bound before this class's own
 * fields. reset mirrors inject: it clears the base fields first and then nulls this class's four
 * fields.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class MyFavoriteAddFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.channel.MyFavoriteAddFragment target, Object source) {
    com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView takes the view for this id from source. The quoted text names the field
    // that the view is meant for.
    view = finder.findRequiredView(source, R.id.et_input, "field 'edSearch'");
    target.edSearch = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'iv_clear'");
    target.iv_clear = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_favorite_search, "field 'btnSearch' and method 'onSearchClick'");
    target.btnSearch = (android.widget.ImageButton) view;
    // Each click on the search button ends up in target.onSearchClick(). This is the same path the
    // keyboard's search and done actions take in the fragment.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSearchClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_search_ret, "field 'tvSearchRet'");
    target.tvSearchRet = (android.widget.TextView) view;
  }
  public static void reset(com.raltetix.mobizen.gametalk.controller.channel.MyFavoriteAddFragment target) {
    // The base fields are cleared first, which matches the order inject uses.
    com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector.reset(target);
    target.edSearch = null;
    target.iv_clear = null;
    target.btnSearch = null;
    target.tvSearchRet = null;
  }
}
