/*
 * Binds a UserPageCreateDialog to its layout. inject finds the title and text views in the source,
 * stores them in the dialog's fields, and attaches click listeners so the negative button calls
 * onCancel and the positive one calls onDone. reset clears only the two field references and
 * leaves the click listeners on the views.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.media.R;

public class UserPageCreateDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.user.UserPageCreateDialog target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field or method
    // in the error.
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, com.raltetix.gameduck.R.id.et_text, "field 'et_text'");
    target.et_text = (android.widget.EditText) view;
    view = finder.findRequiredView(source, com.raltetix.gameduck.R.id.negativeButton, "method 'onCancel'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, com.raltetix.gameduck.R.id.positiveButton, "method 'onDone'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onDone();
        }
      });
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.user.UserPageCreateDialog target) {
    target.titleView = null;
    target.et_text = null;
  }
}
