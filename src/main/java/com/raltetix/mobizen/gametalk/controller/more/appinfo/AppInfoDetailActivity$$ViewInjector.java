/*
 * Binds the web view and text view of AppInfoDetailActivity's layout into the activity's fields
 * through ButterKnife; reset sets both back to null.
 */
package com.raltetix.mobizen.gametalk.controller.more.appinfo;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class AppInfoDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AppInfoDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) view;
  }

  public static void reset(AppInfoDetailActivity target) {
    target.webView = null;
    target.textView = null;
  }
}
