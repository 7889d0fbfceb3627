/*
 * Binds each view field of a CommentHolder to the view with the matching resource id under the
 * given source, and later clears those fields. inject looks up eleven views as required, which
 * fails at lookup when the layout lacks one, and casts each to the field's declared type. The
 * best-comment badge is looked up as optional, so its field stays null when the layout has no such
 * view. reset sets all twelve fields back to null.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class CommentAdapter$CommentHolder$$ViewInjector {
  /**
   * The string given with each required lookup names the field. ButterKnife puts it in the error
   * it raises when that view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final CommentAdapter.CommentHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView)view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = (TextView)view;
    view = finder.findRequiredView(source, R.id.nickRoleView, "field 'nickRoleView'");
    target.nickRoleView = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tv_datetime'");
    target.tv_datetime = (TextView)view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
    target.tv_text = (TextView)view;
    // This id comes from com.raltetix.media.R, not from the app's own R class, although the field
    // is declared in the same holder.
    view = finder.findRequiredView(source, com.raltetix.media.R.id.image, "field 'image_layout'");
    target.image_layout = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image'");
    target.iv_image = (ImageView)view;
    view = finder.findRequiredView(source, R.id.btn_comment_more, "field 'btn_comment_more'");
    target.btn_comment_more = (ImageView)view;
    view = finder.findRequiredView(source, R.id.tv_comment_like_count, "field 'tv_comment_like_count'");
    target.tv_comment_like_count = (CheckedTextView)view;
    view = finder.findRequiredView(source, R.id.img_comment_like, "field 'img_comment_like'");
    target.img_comment_like = (ImageButton)view;
    view = finder.findRequiredView(source, R.id.tv_comment_like, "field 'tv_comment_like'");
    target.tv_comment_like = (CheckedTextView)view;
    // Unlike the lookups above, a missing view here is not an error; the field is simply left
    // null, and bindItem checks for that.
    view = finder.findOptionalView(source, R.id.iv_comment_best);
    target.iv_comment_best = (ImageView)view;
  }

  /**
   * Drops every view reference held by the holder, including the optional badge.
   */
  public static void reset(CommentAdapter.CommentHolder target) {
    target.iv_thumb = null;
    target.tv_nickname = null;
    target.nickRoleView = null;
    target.tv_datetime = null;
    target.tv_text = null;
    target.image_layout = null;
    target.iv_image = null;
    target.btn_comment_more = null;
    target.tv_comment_like_count = null;
    target.img_comment_like = null;
    target.tv_comment_like = null;
    target.iv_comment_best = null;
  }
}
