/*
 * Binds HtmlViewActivity's WebView. inject looks up R.id.webView through the ButterKnife Finder as
 * a required view and stores it in the webView field; reset sets that field back to null.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class HtmlViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.notice.HtmlViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.more.notice.HtmlViewActivity target) {
    target.webView = null;
  }
}
