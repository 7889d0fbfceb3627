/*
 * Binds the video card's optional text layout after the basic card's views are bound, and reset
 * nulls it after resetting them; a layout without that id leaves the field null.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostCardVideo$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PostCardVideo target, Object source) {
    PostCardBasic$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.tv_layout);
    target.tv_layout = (LinearLayout) view;
  }

  public static void reset(PostCardVideo target) {
    PostCardBasic$$ViewInjector.reset(target);

    target.tv_layout = null;
  }
}
