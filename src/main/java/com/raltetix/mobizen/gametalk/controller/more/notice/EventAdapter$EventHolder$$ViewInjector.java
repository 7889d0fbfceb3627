package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class EventAdapter$EventHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EventAdapter.EventHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    // tv_title and tv_period must both be in the event row layout.
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_period, "field 'tv_period'");
    target.tv_period = (TextView) view;
  }

  public static void reset(EventAdapter.EventHolder target) {
    target.tv_title = null;
    target.tv_period = null;
  }
}
