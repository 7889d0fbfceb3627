/*
 * Binds the activity's webView field to the required view R.id.webView, found through the
 * ButterKnife finder, in inject, and sets that field back to null in reset.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class NoticeDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.notice.NoticeDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.more.notice.NoticeDetailActivity target) {
    target.webView = null;
  }
}
