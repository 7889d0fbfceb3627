/*
 * Binds the post screen's views to fields on a PostViewActivity and routes their clicks to that
 * activity's handler methods. inject looks up each id in source through the ButterKnife Finder,
 * casts the view to the field's type and stores it on target. Most buttons get a click listener
 * that calls one no-argument method on target. Ids found with findRequiredView must exist in the
 * layout, while the five ids found with findOptionalView may be absent and leave their fields
 * null. reset clears every field that inject sets, so the activity stops holding views it no
 * longer shows.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.gameduck.R;

public class PostViewActivity$$ViewInjector {
  /**
   * target receives the views and the click callbacks, and source is what the Finder searches for
   * the ids. The listeners capture target, which is why it is final.
   */
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.post.PostViewActivity target, Object source) {
    View view;
    // The description string names the field or method a required id is for, so the Finder's error
    // for a missing view points at the member that needed it.
    view = finder.findRequiredView(source, R.id.swipyrefreshlayout, "field 'swipe_layout'");
    target.swipe_layout = (SwipyRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.statbar, "field 'statbar'");
    target.statbar = view;
    view = finder.findRequiredView(source, R.id.statbar_comment, "field 'statbar_comment'");
    target.statbar_comment = view;
    view = finder.findRequiredView(source, R.id.comment_toolbar, "field 'comment_toolbar'");
    target.comment_toolbar = view;
    view = finder.findRequiredView(source, R.id.sticker_holder, "field 'sticker_holder'");
    target.sticker_holder = view;
    // Each of these buttons is both stored in a field and wired to a handler, so the description
    // names both.
    view = finder.findRequiredView(source, R.id.btn_action_like, "field 'btn_action_like' and method 'onActionLike'");
    target.btn_action_like = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // The clicked view p0 is ignored, so the handler gets no information about which view
          // fired.
          target.onActionLike();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_action_egg, "field 'btn_action_egg' and method 'onActionEgg'");
    target.btn_action_egg = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onActionEgg();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_action_more, "field 'btn_action_more' and method 'onActionMore'");
    target.btn_action_more = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onActionMore();
        }
      });
    // The layout id et_text is stored in the field et_comment, so the id and the field name differ
    // here.
    view = finder.findRequiredView(source, R.id.et_text, "field 'et_comment'");
    target.et_comment = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_new_comments, "field 'btn_new_comments' and method 'onNewComments'");
    target.btn_new_comments = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onNewComments();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onAddComment'");
    target.btn_send = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onAddComment();
        }
      });
    view = finder.findRequiredView(source, R.id.preview_frame, "field 'preview_frame'");
    target.preview_frame = view;
    view = finder.findRequiredView(source, R.id.preview_image, "field 'preview_image'");
    target.preview_image = (ImageView) view;
    // Optional lookups return null when the layout lacks the id, and casting null succeeds. These
    // five fields can therefore be null, and code that reads them has to check.
    view = finder.findOptionalView(source, R.id.layout_video_popup);
    target.layout_video_popup = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.layout_video_hanger);
    target.layout_video_hanger = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.tv_close);
    target.tv_close = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.content_holder);
    target.content_holder = (RelativeLayout) view;
    // The ids from here on are bound only for clicks and get no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.btn_action_comment, "method 'onActionComment'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onActionComment();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_add_photo, "method 'onAddPhoto'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onAddPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_add_sticker, "method 'onAddSticker'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onAddSticker();
        }
      });
    view = finder.findRequiredView(source, R.id.preview_close, "method 'onPreviewClose'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onPreviewClose();
        }
      });
  }

  /**
   * Sets all 19 fields that inject assigned back to null. The click listeners stay attached to
   * their views and still hold target.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.post.PostViewActivity target) {
    target.swipe_layout = null;
    target.recycler_view = null;
    target.statbar = null;
    target.statbar_comment = null;
    target.comment_toolbar = null;
    target.sticker_holder = null;
    target.btn_action_like = null;
    target.btn_action_egg = null;
    target.btn_action_more = null;
    target.et_comment = null;
    target.btn_new_comments = null;
    target.btn_send = null;
    target.preview_frame = null;
    target.preview_image = null;
    target.layout_video_popup = null;
    target.layout_video_hanger = null;
    target.tv_close = null;
    target.tv_title = null;
    target.content_holder = null;
  }
}
