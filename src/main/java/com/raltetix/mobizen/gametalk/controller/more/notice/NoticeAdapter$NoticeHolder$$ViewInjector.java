/*
 * Binds a notice row's text views. inject looks up R.id.tv_title and R.id.tv_datetime through the
 * ButterKnife Finder as required views and casts them into the holder's tv_title and tv_datetime
 * fields; reset sets both back to null.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class NoticeAdapter$NoticeHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.more.notice.NoticeAdapter.NoticeHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tv_datetime'");
    target.tv_datetime = (TextView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.more.notice.NoticeAdapter.NoticeHolder target) {
    target.tv_title = null;
    target.tv_datetime = null;
  }
}
