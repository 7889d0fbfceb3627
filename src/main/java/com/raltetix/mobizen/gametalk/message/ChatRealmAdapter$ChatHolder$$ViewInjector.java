/*
 * Fills the views of a regular chat row from a layout through the ButterKnife finder, and sets
 * them back to null on reset. The base holder's date views are bound first, then the row's own
 * views. inject and reset each walk the same fields, so a field added to one must be added to the
 * other.
 */
package com.raltetix.mobizen.gametalk.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class ChatRealmAdapter$ChatHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ChatRealmAdapter.ChatHolder target, Object source) {
    // Delegating first means every holder that extends the base one also gets the optional date
    // fields bound.
    ChatRealmAdapter$BaseChatHolder$$ViewInjector.inject(finder, target, source);

    View view;
    // Required lookups fail with the quoted field name when the layout lacks the id. Every layout
    // used for this holder must therefore contain both spacers, both image views, the message, the
    // read count and the time.
    view = finder.findRequiredView(source, R.id.v_top_space, "field 'v_top_space'");
    target.v_top_space = view;
    view = finder.findRequiredView(source, R.id.v_bottom_space, "field 'v_bottom_space'");
    target.v_bottom_space = view;
    // Optional lookups yield null when the id is absent. The binding code checks the thumbnail,
    // nickname, retry, cancel and last-read frame for null before using them.
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findOptionalView(source, R.id.tv_nickname);
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image'");
    target.iv_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_sticker, "field 'iv_sticker'");
    target.iv_sticker = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tv_message'");
    target.tv_message = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_read_count, "field 'tv_read_count'");
    target.tv_read_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = (TextView) view;
    view = finder.findOptionalView(source, R.id.iv_msg_retry);
    target.iv_msg_retry = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_msg_cancel);
    target.iv_msg_cancel = (ImageView) view;
    view = finder.findOptionalView(source, R.id.fl_last_read);
    target.fl_last_read = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.tv_last_read);
    target.tv_last_read = (TextView) view;
  }

  public static void reset(ChatRealmAdapter.ChatHolder target) {
    // Clears the base fields first, in the same order that inject uses.
    ChatRealmAdapter$BaseChatHolder$$ViewInjector.reset(target);

    target.v_top_space = null;
    target.v_bottom_space = null;
    target.iv_thumb = null;
    target.tv_nickname = null;
    target.iv_image = null;
    target.iv_sticker = null;
    target.tv_message = null;
    target.tv_read_count = null;
    target.tv_time = null;
    target.iv_msg_retry = null;
    target.iv_msg_cancel = null;
    target.fl_last_read = null;
    target.tv_last_read = null;
  }
}
