/*
 * Binds BroadcastViewFragment's view fields from a layout source and routes clicks to its onLike,
 * onFollow, onNewComments and onFullScreen methods. The CommentListFragment binder fills the
 * inherited fields first. reset undoes the binding in the same order: the parent's fields first,
 * then this fragment's fields.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.comment.CommentListFragment$$ViewInjector;

public class BroadcastViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.broadcast.BroadcastViewFragment target, Object source) {
    // Parent views are bound before this fragment's own. Every lookup below uses findRequiredView,
    // which throws when the id is missing from the layout, so each of these ids must exist in the
    // inflated view.
    CommentListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.wv_player, "field 'wv_player'");
    target.wv_player = (WebView) view;
    view = finder.findRequiredView(source, R.id.tv_like_count, "field 'tv_like_count' and method 'onLike'");
    target.tv_like_count = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onLike();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_view_count, "field 'tv_view_count'");
    target.tv_view_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'btn_follow' and method 'onFollow'");
    target.btn_follow = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onFollow();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_new_comments, "field 'btn_new_comments' and method 'onNewComments'");
    // btn_new_comments is stored as a plain View, matching the field type, so any view type can
    // serve as the jump button.
    target.btn_new_comments = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onNewComments();
        }
      });
    // The fullscreen button is only wired for clicks; no field keeps it, so reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btn_fullscreen, "method 'onFullScreen'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onFullScreen();
        }
      });
  }

  /**
   * Drops the fragment's references to the bound views; the click listeners stay attached to the
   * views themselves.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.broadcast.BroadcastViewFragment target) {
    CommentListFragment$$ViewInjector.reset(target);

    target.wv_player = null;
    target.tv_like_count = null;
    target.tv_view_count = null;
    target.btn_follow = null;
    target.btn_new_comments = null;
  }
}
