/*
 * Binds FaqActivity's views: inject finds the list and the question button in the given source,
 * fails if either id is missing, stores the list in the target and routes button clicks to
 * onQuestion. reset clears only the list reference.
 */
package com.raltetix.mobizen.gametalk.controller.more.faq;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class FaqActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FaqActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.btn_question, "method 'onQuestion'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onQuestion();
        }
      });
  }

  public static void reset(FaqActivity target) {
    target.recycler_view = null;
  }
}
