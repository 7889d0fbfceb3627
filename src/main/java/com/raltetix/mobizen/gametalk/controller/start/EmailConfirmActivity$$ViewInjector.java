/*
 * Binds the e-mail text view of the confirmation screen from a source and clears it in reset;
 * findRequiredView fails when the view is absent.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class EmailConfirmActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmailConfirmActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tv_email'");
    target.tv_email = (TextView) view;
  }

  public static void reset(EmailConfirmActivity target) {
    target.tv_email = null;
  }
}
