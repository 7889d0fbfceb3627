/*
 * Binds the views of VideoCoverSelectFragment's layout to its fields and connects the play
 * button's click to onVideoPlay; reset clears the same fields. Each lookup goes through the
 * ButterKnife finder against the given source, and the quoted text names the field or method in
 * the error raised when an id is absent.
 */
package com.raltetix.mobizen.gametalk.controller.frameextraction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.frameextraction.FrameExtractionSurface;
import com.raltetix.mobizen.gametalk.view.frameextraction.FrameExtractionVideoLinear;

public class VideoCoverSelectFragment$$ViewInjector {
  /**
   * Assigns six fields by id in turn, casting each found view to the field's declared type.
   */
  public static void inject(ButterKnife.Finder finder, final VideoCoverSelectFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.touch_layout, "field 'touchLayout'");
    target.touchLayout = (FrameExtractionVideoLinear) view;
    view = finder.findRequiredView(source, R.id.media_seekBar_layout, "field 'seekBarLayout'");
    target.seekBarLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.frameSurface, "field 'videoViewSurface'");
    target.videoViewSurface = (FrameExtractionSurface) view;
    view = finder.findRequiredView(source, R.id.btnVideoPlay, "field 'btnMediaPlay' and method 'onVideoPlay'");
    target.btnMediaPlay = (ImageView) view;
    // The clicked View is passed on so onVideoPlay can read its activated state.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onVideoPlay(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvFullTime, "field 'tvFullTime'");
    target.tvFullTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPlayTime, "field 'tvPlayTime'");
    target.tvPlayTime = (TextView) view;
  }

  /**
   * Nulls exactly the six fields inject set, so the fragment keeps no view references afterwards.
   */
  public static void reset(VideoCoverSelectFragment target) {
    target.touchLayout = null;
    target.seekBarLayout = null;
    target.videoViewSurface = null;
    target.btnMediaPlay = null;
    target.tvFullTime = null;
    target.tvPlayTime = null;
  }
}
