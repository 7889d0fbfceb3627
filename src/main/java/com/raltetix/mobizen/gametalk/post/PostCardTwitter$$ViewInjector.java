/*
 * Binds the Twitter card's optional view fields after the base card's fields, and clears them in
 * reset. An id missing from the layout leaves its field null.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostCardTwitter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.post.PostCardTwitter target, Object source) {
    com.raltetix.mobizen.gametalk.post.BasePostCard$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_desc);
    target.tv_desc = (TextView) view;
    // The field layout_multi is bound from the id layout_multi_content, so the field name does not
    // match the id.
    view = finder.findOptionalView(source, R.id.layout_multi_content);
    target.layout_multi = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tv_multi);
    target.tv_multi = (TextView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.post.PostCardTwitter target) {
    com.raltetix.mobizen.gametalk.post.BasePostCard$$ViewInjector.reset(target);

    target.tv_title = null;
    target.tv_desc = null;
    target.layout_multi = null;
    target.tv_multi = null;
  }
}
