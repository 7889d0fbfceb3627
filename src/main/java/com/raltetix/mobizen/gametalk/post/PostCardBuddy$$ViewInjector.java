/*
 * Binds and clears the view fields of a PostCardBuddy. inject first lets the base card's injector
 * fill the inherited fields. It then looks up the cover, title, description and content container
 * by id in the source and casts each one to its field type. All four lookups are required, so a
 * layout missing one of these ids fails inside inject instead of leaving a null field.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostCardBuddy$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.post.PostCardBuddy target, Object source) {
    com.raltetix.mobizen.gametalk.post.BasePostCard$$ViewInjector.inject(finder, (com.raltetix.mobizen.gametalk.post.BasePostCard) target, source);
    View view;
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
    target.iv_cover = (com.raltetix.mobizen.gametalk.view.image.AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ll_buddy_content, "field 'll_buddy_content'");
    target.ll_buddy_content = (android.widget.LinearLayout) view;
  }

  /**
   * Mirrors inject in the same order: the base reset runs, then the four fields are nulled so the
   * card keeps no references to old views until the next inject.
   */
  public static void reset(com.raltetix.mobizen.gametalk.post.PostCardBuddy target) {
    com.raltetix.mobizen.gametalk.post.BasePostCard$$ViewInjector.reset((com.raltetix.mobizen.gametalk.post.BasePostCard) target);
    target.iv_cover = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.ll_buddy_content = null;
  }
}
