/*
 * Binds the exit button of UseItemDialogFragment to its onClickExit handler after the parent
 * RecyclerDialogFragment binder has bound its own views, and clears that field again on reset.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerDialogFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class UseItemDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UseItemDialogFragment target, Object source) {
    // The parent binder runs first so the base-class views are bound before this class adds its
    // exit button.
    RecyclerDialogFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.btn_exit, "method 'onClickExit'");
    target.btn_exit = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClickExit();
        }
      });
  }

  public static void reset(UseItemDialogFragment target) {
    // The parent's fields are cleared first, mirroring the order used in inject.
    RecyclerDialogFragment$$ViewInjector.reset(target);
    target.btn_exit = null;
  }
}
