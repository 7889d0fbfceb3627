/*
 * Fills BaseSelectDialog's view fields from a source view through a ButterKnife finder, and reset
 * clears them again. The recycler view is required, so findRequiredView fails when it is missing.
 * The title, description, buttons and progress bar are optional and stay null when absent, which
 * is why the dialog checks them for null before using them.
 */
package com.raltetix.core.base.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;

public class BaseSelectDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, BaseSelectDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = (ScrollDetectRecyclerView) view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tvTitle = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_desc);
    target.tvDesc = (TextView) view;
    view = finder.findOptionalView(source, R.id.btn_ok);
    target.btnOk = (Button) view;
    view = finder.findOptionalView(source, R.id.btn_cancel);
    target.btnCancel = (Button) view;
    view = finder.findOptionalView(source, R.id.pb_loading);
    target.pbLoading = (ProgressBar) view;
  }

  public static void reset(BaseSelectDialog target) {
    target.recycler_view = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.pbLoading = null;
  }
}
