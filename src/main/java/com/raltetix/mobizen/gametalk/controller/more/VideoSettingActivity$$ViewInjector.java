/*
 * Binds the video settings screen's widgets. inject looks up each of the three required views by
 * resource id through the finder, casts it and stores it in the matching field of the target. The
 * quoted field name is passed along for the finder's error report. reset clears the same three
 * fields.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class VideoSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VideoSettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_autorun_use_type, "field 'rg_autorun_use_type'");
    target.rg_autorun_use_type = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.sw_video_minsize_timeline, "field 'sw_video_minsize_timeline'");
    target.sw_video_minsize_timeline = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.sw_video_minsize_post, "field 'sw_video_minsize_post'");
    target.sw_video_minsize_post = (SwitchCompat) view;
  }
  /**
   * Must null exactly the fields that inject sets, so the activity keeps no reference to views
   * that are gone.
   */
  public static void reset(VideoSettingActivity target) {
    target.rg_autorun_use_type = null;
    target.sw_video_minsize_timeline = null;
    target.sw_video_minsize_post = null;
  }
}
