/*
 * Binds the video editor screen's views to fields of a VideoEditorActivity and clears them again.
 * inject looks up each view by resource id through the ButterKnife finder, which fails with the
 * quoted field description if a view is missing, and casts it to the field's type. reset nulls the
 * same ten fields so the activity holds no view references after teardown.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class VideoEditorActivity$$ViewInjector {
  /**
   * source is whatever the finder searches, such as the activity or a view. Each cast assumes the
   * layout declares a view of the matching class under that id; otherwise a ClassCastException
   * results.
   */
  public static void inject(ButterKnife.Finder finder, final VideoEditorActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.exportButton, "field 'exportButton'");
    target.exportButton = (Button) view;
    view = finder.findRequiredView(source, R.id.doneButton, "field 'doneButton'");
    target.doneButton = (Button) view;
    view = finder.findRequiredView(source, R.id.backButton, "field 'backButton'");
    target.backButton = (ImageButton) view;
    // The field name differs from the id here, and the quoted string names the field, not the id.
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
   * Must list the same fields as inject so that none is left holding a view.
   */
  public static void reset(VideoEditorActivity target) {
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
