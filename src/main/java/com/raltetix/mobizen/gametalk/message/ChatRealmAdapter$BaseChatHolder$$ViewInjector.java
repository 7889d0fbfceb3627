/*
 * Looks up the optional date frame and date text of a base chat holder through the ButterKnife
 * finder, and clears them on reset. A layout without these ids leaves the fields null.
 */
package com.raltetix.mobizen.gametalk.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChatRealmAdapter$BaseChatHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChatRealmAdapter.BaseChatHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.fl_date);
    target.fl_date = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.tv_date);
    target.tv_date = (TextView) view;
  }

  public static void reset(ChatRealmAdapter.BaseChatHolder target) {
    target.fl_date = null;
    target.tv_date = null;
  }
}
