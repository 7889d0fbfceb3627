/*
 * Binds PostCardBasic's own view fields by resource id after the base card's fields are bound, and
 * clears them after the base card's reset. Each lookup is optional, so a layout without a given id
 * leaves that field null.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostCardBasic$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostCardBasic target, Object source) {
    // The base card's views are bound first, so the fields it shares with this subclass are set
    // before the subclass lookups run.
    BasePostCard$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_desc);
    target.tv_desc = (TextView) view;
    view = finder.findOptionalView(source, R.id.layout_multi_content);
    target.layout_multi = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tv_multi);
    target.tv_multi = (TextView) view;
    view = finder.findOptionalView(source, R.id.iv_more);
    target.iv_more = (ImageView) view;
  }

  /**
   * Clears the base fields as well, so the card holds no view references after a reset.
   */
  public static void reset(PostCardBasic target) {
    BasePostCard$$ViewInjector.reset(target);
    target.tv_title = null;
    target.tv_desc = null;
    target.layout_multi = null;
    target.tv_multi = null;
    target.iv_more = null;
  }
}
