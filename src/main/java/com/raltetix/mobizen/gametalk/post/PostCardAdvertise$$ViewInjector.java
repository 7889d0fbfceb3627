/*
 * ButterKnife binding for PostCardAdvertise. inject first runs the BasePostCard binder so the
 * inherited fields are filled. It then looks up each of the card's own views by resource id in the
 * given source and casts it into the matching field. reset works in the same order: it lets the
 * base binder clear its fields, then sets the card's own fields to null. Every lookup here is
 * required, so a layout that lacks any of these ids fails during inject instead of leaving a null
 * field behind.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostCardAdvertise$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostCardAdvertise target, Object source) {
    BasePostCard$$ViewInjector.inject(finder, target, source);
    View view;
    // The quoted description is the text ButterKnife puts into its error message when this id is
    // missing from the source.
    view = finder.findRequiredView(source, R.id.tv_channel_desc, "field 'tv_channel_desc'");
    target.tv_channel_desc = (TextView)view;
    view = finder.findRequiredView(source, R.id.ll_install, "field 'll_install'");
    target.ll_install = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.iv_install, "field 'iv_install'");
    target.iv_install = (ImageView)view;
    view = finder.findRequiredView(source, R.id.tv_install, "field 'tv_install'");
    target.tv_install = (TextView)view;
    view = finder.findRequiredView(source, R.id.ll_goto_channel, "field 'll_goto_channel'");
    target.ll_goto_channel = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.iv_goto_channel, "field 'iv_goto_channel'");
    target.iv_goto_channel = (ImageView)view;
    view = finder.findRequiredView(source, R.id.tv_goto_channel, "field 'tv_goto_channel'");
    target.tv_goto_channel = (TextView)view;
    view = finder.findRequiredView(source, R.id.ll_desc, "field 'll_desc'");
    target.ll_desc = (LinearLayout)view;
  }

  /**
   * After this call, every field set by inject is null until inject runs again, so the card's
   * views must not be touched in between.
   */
  public static void reset(PostCardAdvertise target) {
    BasePostCard$$ViewInjector.reset(target);
    target.tv_channel_desc = null;
    target.ll_install = null;
    target.iv_install = null;
    target.tv_install = null;
    target.ll_goto_channel = null;
    target.iv_goto_channel = null;
    target.tv_goto_channel = null;
    target.ll_desc = null;
  }
}
