/*
 * Binds EggDailyObtainDialog's four view fields by id through a ButterKnife Finder, requiring each
 * view to exist, and routes clicks on the OK text to onDialogOkClick. reset nulls the same four
 * fields.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class EggDailyObtainDialog$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final EggDailyObtainDialog target, Object source)
  {
    // findRequiredView fails if the id is missing, and the description string names the field in
    // that error.
    View localView1 = finder.findRequiredView(source, R.id.iv_egg_dialog, "field 'iv_egg_dialog'");
    target.iv_egg_dialog = ((ImageView) localView1);
    View localView2 = finder.findRequiredView(source, R.id.tv_egg_dialog_title, "field 'tv_egg_dialog_title'");
    target.tv_egg_dialog_title = ((TextView) localView2);
    View localView3 = finder.findRequiredView(source, R.id.tv_egg_dialog_desc, "field 'tv_egg_dialog_desc'");
    target.tv_egg_dialog_desc = ((TextView) localView3);
    View localView4 = finder.findRequiredView(source, R.id.tv_egg_dialog_ok, "field 'tv_egg_dialog_ok' and method 'onDialogOkClick'");
    target.tv_egg_dialog_ok = ((TextView) localView4);
    // The click listener calls back into the dialog, so the view holds a reference to it.
    localView4.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onDialogOkClick();
        }
      });
  }

  /**
   * Clears only the fields; the click listener stays on the OK view.
   */
  public static void reset(EggDailyObtainDialog target) {
    target.iv_egg_dialog = null;
    target.tv_egg_dialog_title = null;
    target.tv_egg_dialog_desc = null;
    target.tv_egg_dialog_ok = null;
  }
}
