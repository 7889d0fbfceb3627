/*
 * Binds the views of a MediaDecorateActivity layout to its fields and connects their clicks to the
 * activity's handler methods, and reset clears those fields again. inject looks up each view by
 * resource id in source through the ButterKnife Finder. It casts the view to the field's widget
 * type and stores it on target. For clickable views it also installs a listener that passes the
 * clicked view to a handler on target. A slot's text button and its image view both call the same
 * handler, so either one starts the same action. reset nulls the same thirteen fields that inject
 * assigns, so it belongs after inject, once the views are let go.
 */
package com.raltetix.mobizen.gametalk.controller.decorate;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class MediaDecorateActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MediaDecorateActivity target, Object source) {
    View view;
    // findRequiredView fails when source has no view with this id, and the description string
    // names the field and method for that failure; the view's position in this sequence does not
    // matter, since each lookup is independent.
    view = finder.findRequiredView(source, R.id.btn_menu_intro, "field 'introBtn' and method 'introOnClick'");
    // The cast throws ClassCastException if the layout element with this id is not a TextView, so
    // the field's declared type and the layout must agree.
    target.introBtn = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        // Each listener holds the final target and passes the clicked view unchanged to the
        // handler, so the handler can tell which of the two paired views was tapped.
        public void onClick(
          android.view.View p0
        ) {
          target.introOnClick(p0);
        }
      });
    // Like introBtn, this image view calls introOnClick, so tapping the thumbnail or the label
    // opens the same picker.
    view = finder.findRequiredView(source, R.id.btn_menu_intro_view, "field 'introBtnView' and method 'introOnClick'");
    target.introBtnView = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.introOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.intro_check, "field 'introCheckBox' and method 'introCheckOnClick'");
    target.introCheckBox = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.introCheckOnClick(p0);
        }
      });
    // introPlus gets a field but no listener; the activity only changes its image to show the
    // checked state.
    view = finder.findRequiredView(source, R.id.intro_plus, "field 'introPlus'");
    target.introPlus = (ImageView) view;
    // The movie slot has only a button and an image view, with no check box or plus view.
    view = finder.findRequiredView(source, R.id.btn_menu_movie, "field 'movieBtn' and method 'movieOnClick'");
    target.movieBtn = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.movieOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_movie_view, "field 'movieBtnView' and method 'movieOnClick'");
    target.movieBtnView = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.movieOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_ending, "field 'endingBtn' and method 'endingOnClick'");
    target.endingBtn = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.endingOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_ending_view, "field 'endingBtnView' and method 'endingOnClick'");
    target.endingBtnView = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.endingOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ending_check, "field 'endingCheckBox' and method 'endingCheckOnClick'");
    target.endingCheckBox = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.endingCheckOnClick(p0);
        }
      });
    // endingPlus, like introPlus, is display-only and has no click handler.
    view = finder.findRequiredView(source, R.id.ending_plus, "field 'endingPlus'");
    target.endingPlus = (ImageView) view;
    // saveButton is cast to Button rather than TextView, matching the field type declared on the
    // activity.
    view = finder.findRequiredView(source, R.id.btn_save, "field 'saveButton' and method 'saveButtonOnClick'");
    target.saveButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.saveButtonOnClick(p0);
        }
      });
    // The progress layout and bar get no listeners; the activity shows, hides and fills them while
    // a merge runs.
    view = finder.findRequiredView(source, R.id.mediaEditor_progressLayout, "field 'mediaEditorProgressLayout'");
    target.mediaEditorProgressLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Setting each field to null drops the activity's references to the views, so a later access
   * through these fields throws NullPointerException until inject runs again.
   */
  public static void reset(MediaDecorateActivity target) {
    target.introBtn = null;
    target.introBtnView = null;
    target.introCheckBox = null;
    target.introPlus = null;
    target.movieBtn = null;
    target.movieBtnView = null;
    target.endingBtn = null;
    target.endingBtnView = null;
    target.endingCheckBox = null;
    target.endingPlus = null;
    target.saveButton = null;
    target.mediaEditorProgressLayout = null;
    target.progressBar = null;
  }
}
