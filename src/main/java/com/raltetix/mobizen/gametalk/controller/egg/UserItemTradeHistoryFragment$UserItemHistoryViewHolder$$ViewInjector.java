/*
 * Binds the four views of a UserItemHistoryViewHolder row by id, casting each one to its field
 * type. reset nulls the fields so the holder drops its view references.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserItemTradeHistoryFragment$UserItemHistoryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserItemTradeHistoryFragment.UserItemHistoryViewHolder target, Object source) {
    View view;
    // All four views here are required, the thumbnail included. A missing id fails the lookup with
    // the quoted field name.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tv_datetime'");
    target.tv_datetime = (TextView) view;
  }

  public static void reset(UserItemTradeHistoryFragment.UserItemHistoryViewHolder target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.tv_datetime = null;
  }
}
