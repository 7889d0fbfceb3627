/*
 * Binds PostMoveRequestFragment's views after the RecyclerFragment bindings it inherits: the
 * search field is stored on the fragment and the search button's click calls onSearchAction. reset
 * clears the inherited bindings and the field reference so the fragment holds no view after its
 * layout goes away.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class PostMoveRequestFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostMoveRequestFragment target, Object source) {
    // Parent bindings run first so every view the base list fragment needs is set before this
    // class's own views are looked up.
    RecyclerFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the binding in that failure.
    view = finder.findRequiredView(source, R.id.tv_search, "method 'onSearchAction'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSearchAction();
        }
      });
  }

  public static void reset(PostMoveRequestFragment target) {
    RecyclerFragment$$ViewInjector.reset(target);
    target.et_search = null;
  }
}
