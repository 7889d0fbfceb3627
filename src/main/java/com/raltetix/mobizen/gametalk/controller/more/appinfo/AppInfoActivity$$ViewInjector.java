/*
 * Connects AppInfoActivity to its inflated layout through ButterKnife. It puts the version label
 * into the activity's field and attaches click listeners. These listeners forward taps on the
 * terms, privacy, open-source license, delete-account and content-settings rows to the matching
 * activity methods.
 */
package com.raltetix.mobizen.gametalk.controller.more.appinfo;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class AppInfoActivity$$ViewInjector {
  /**
   * target is final because each anonymous listener captures it. Each findRequiredView call passes
   * a description that names the binding in the error ButterKnife reports when the id is absent
   * from source.
   */
  public static void inject(ButterKnife.Finder finder, final AppInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tv_app_version'");
    target.tv_app_version = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_terms, "method 'onTerms'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onTerms();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_privacy, "method 'onPrivacy'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onPrivacy();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_opensource_license, "method 'onOpenSourceLicenseOnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onOpenSourceLicenseOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_delete_account, "method 'onDeleteAccountOnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onDeleteAccountOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_contents_setting, "method 'onUserContensSetting'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onUserContensSetting();
        }
      });
  }

  /**
   * Only the label field is cleared; the five click listeners stay on their views and still
   * reference the activity.
   */
  public static void reset(AppInfoActivity target) {
    target.tv_app_version = null;
  }
}
