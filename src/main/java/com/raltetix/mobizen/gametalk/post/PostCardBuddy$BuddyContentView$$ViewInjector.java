/*
 * Fills the text view and divider of one buddy content row from that row's root view, and nulls
 * them in reset. Both lookups are optional, so a row lacking either id leaves that field null.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostCardBuddy$BuddyContentView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.post.PostCardBuddy.BuddyContentView target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.tv_buddy_content);
    target.tv_buddy_content = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.v_line);
    target.v_line = view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.post.PostCardBuddy.BuddyContentView target) {
    target.tv_buddy_content = null;
    target.v_line = null;
  }
}
