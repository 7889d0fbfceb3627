/*
 * Binds CommentListFragment's views and clicks. inject first runs the parent RecyclerFragment
 * binding, then looks up each required view in source. It stores three of them in fields on the
 * target and attaches click listeners that forward to the fragment's handler methods. reset clears
 * the parent bindings and the same three fields; the click listeners stay on the views.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class CommentListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentListFragment target, Object source) {
    // Parent bindings go first so the fields RecyclerFragment owns are set before this class's
    // own.
    RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.sticker_holder, "field 'sticker_holder' and method 'onStickerOutside'");
    target.sticker_holder = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onStickerOutside();
        }
      });
    target.bottom_swipe_layout = (SwipyRefreshLayout) finder.findRequiredView(source, R.id.swipyrefreshlayout, "field 'bottom_swipe_layout'");
    view = finder.findRequiredView(source, R.id.et_text, "field 'et_comment'");
    target.et_comment = (EditText) view;
    // The send, photo and sticker buttons are found only to attach listeners, so no field holds
    // them and reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onAddComment'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onAddComment();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_add_photo, "method 'onAddPhoto'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onAddPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_add_sticker, "method 'onAddSticker'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.onAddSticker();
        }
      });
  }

  public static void reset(CommentListFragment target) {
    RecyclerFragment$$ViewInjector.reset(target);
    target.sticker_holder = null;
    target.bottom_swipe_layout = null;
    target.et_comment = null;
  }
}
