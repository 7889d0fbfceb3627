/*
 * Gives a live card holder its two views. inject looks up live_header_title and content_holder in
 * the given source and casts them into the holder's fields, and reset sets both fields back to
 * null. findRequiredView throws when an id is missing from the layout.
 */
package com.raltetix.mobizen.gametalk.controller.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

// Generated code from Butter Knife. Do not modify!
public class LiveAdapter$IssueLiveHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LiveAdapter.IssueLiveHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_header_title, "field 'live_header_title'");
    target.live_header_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.content_holder, "field 'content_holder'");
    target.content_holder = (ViewGroup) view;
  }

  public static void reset(LiveAdapter.IssueLiveHolder target) {
    target.live_header_title = null;
    target.content_holder = null;
  }
}
