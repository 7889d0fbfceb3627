/*
 * Binds the views of VideoPreviewActivity's layout to its fields and later clears them. inject
 * looks up each view by id through the ButterKnife Finder and casts it to the field's declared
 * widget type. reset sets the same ten fields back to null. When the layout is inflated again,
 * reset and then inject must run so the fields point at the new views; the activity does this on a
 * configuration change.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class VideoPreviewActivity$$ViewInjector {
  /**
   * Each lookup passes a description naming the field, so a view missing from the layout is
   * reported by that name. Each cast assumes the id in the layout has the matching widget class; a
   * different class throws ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final VideoPreviewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.exportButton, "field 'exportButton'");
    target.exportButton = (Button) view;
    view = finder.findRequiredView(source, R.id.doneButton, "field 'doneButton'");
    target.doneButton = (Button) view;
    view = finder.findRequiredView(source, R.id.backButton, "field 'backButton'");
    target.backButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.currentSeekTime, "field 'currentSeekTimeTextView'");
    target.currentSeekTimeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.startTimeTextView, "field 'startTimeTextView'");
    target.startTimeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.endTimeTextView, "field 'endTimeTextView'");
    target.endTimeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.progressLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progressPercentTextView, "field 'progressPercentTextView'");
    target.progressPercentTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.exportCancelButton, "field 'exportCancelButton'");
    target.exportCancelButton = (Button) view;
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.progressView = (ProgressView) view;
  }

  /**
   * Only drops the references; listeners already attached to the old views stay on them.
   */
  public static void reset(VideoPreviewActivity target) {
    target.exportButton = null;
    target.doneButton = null;
    target.backButton = null;
    target.currentSeekTimeTextView = null;
    target.startTimeTextView = null;
    target.endTimeTextView = null;
    target.progressLayout = null;
    target.progressPercentTextView = null;
    target.exportCancelButton = null;
    target.progressView = null;
  }
}
