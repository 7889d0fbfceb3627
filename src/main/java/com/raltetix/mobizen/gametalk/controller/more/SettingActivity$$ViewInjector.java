/*
 * Binds SettingActivity's layout views to its fields and click handlers. inject looks up each
 * required view id in source through the ButterKnife Finder, casts it into a field of target where
 * there is one, and attaches listeners that forward each click to one target method. reset clears
 * the four view fields again. Every lookup uses findRequiredView, so inject needs the layout to
 * hold all of these ids, and ButterKnife raises an error for any id that is absent.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class SettingActivity$$ViewInjector {
  /**
   * target is final because every anonymous listener below captures it and calls back into it when
   * its view is clicked.
   */
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.SettingActivity target, Object source) {
    View view;
    // The third argument only describes the binding, naming the field or method, for the error
    // raised when the view is missing.
    view = finder.findRequiredView(source, R.id.tv_alarm_info, "field 'tvAlarmInfo'");
    target.tvAlarmInfo = (TextView) view;
    // tv_resign is both stored in a field and wired to onResign, so one lookup serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.tv_resign, "field 'tvResign' and method 'onResign'");
    target.tvResign = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onResign();
        }
      });
    // Cast and assigned directly without going through view, since this view gets no listener.
    target.tvVideoAutorunText = (TextView) finder.findRequiredView(source, R.id.tv_video_text, "field 'tvVideoAutorunText'");
    view = finder.findRequiredView(source, R.id.ll_debug, "field 'llDebug'");
    target.llDebug = (LinearLayout) view;
    // From here on the views have no field; the shared view variable is reused only to attach each
    // click listener.
    view = finder.findRequiredView(source, R.id.tv_app_info, "method 'onAppInfo'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onAppInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'onLogout'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLogout();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_debug, "method 'onDebug'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onDebug();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_alarm, "method 'onAlarm'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onAlarm();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_record, "method 'onRecord'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_disply_filter, "method 'onDisplayFilter'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onDisplayFilter();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_account, "method 'onAccountSetting'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onAccountSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_user_block_manage, "method 'onUserHideBlockSetting'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onUserHideBlockSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_video, "method 'onVideoAutorunSetting'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onVideoAutorunSetting();
        }
      });
  }

  /**
   * Only the four fields are cleared; the click listeners set in inject stay on their views.
   */
  public static void reset(SettingActivity target) {
    target.tvAlarmInfo = null;
    target.tvResign = null;
    target.tvVideoAutorunText = null;
    target.llDebug = null;
  }
}
