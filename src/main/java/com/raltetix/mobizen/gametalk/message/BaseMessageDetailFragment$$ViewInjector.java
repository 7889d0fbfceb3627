/*
 * Binds BaseMessageDetailFragment's view fields and click handlers to views found in a source
 * through a ButterKnife Finder, and clears those fields again. inject first runs the
 * RecyclerFragment injector so the inherited fields are bound, then looks up each id in turn.
 * Required lookups fail with the given description when the id is absent, while optional ones may
 * store null. Four click listeners forward taps to fragment methods, and reset clears the fields
 * in the same superclass-first order.
 */
package com.raltetix.mobizen.gametalk.message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class BaseMessageDetailFragment$$ViewInjector {
  /**
   * Every listener here captures the final target, so taps keep calling the fragment instance
   * passed in even after reset has nulled its fields.
   */
  public static void inject(ButterKnife.Finder finder, final BaseMessageDetailFragment target, Object source) {
    RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
    target.rl_content = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_text, "field 'et_text'");
    target.et_text = (EditText) view;
    // The description names both the field and the onAddSticker method, so a missing
    // btn_add_sticker reports everything that depended on it.
    view = finder.findRequiredView(source, R.id.btn_add_sticker, "field 'btn_add_sticker' and method 'onAddSticker'");
    target.btn_add_sticker = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onAddSticker();
        }
      });
    view = finder.findRequiredView(source, R.id.sticker_holder, "field 'sticker_holder'");
    target.sticker_holder = view;
    view = finder.findRequiredView(source, R.id.preview_frame, "field 'preview_frame'");
    target.preview_frame = view;
    view = finder.findRequiredView(source, R.id.preview_image, "field 'preview_image'");
    target.preview_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onAddMessage'");
    target.btn_send = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onAddMessage();
        }
      });
    view = finder.findRequiredView(source, R.id.v_bottom_line, "field 'v_bottom_line'");
    target.v_bottom_line = view;
    view = finder.findRequiredView(source, R.id.ll_input_block, "field 'll_input_block'");
    target.ll_input_block = view;
    // From here on the lookups are optional: a layout without these ids leaves the matching field
    // null, so fragment code that reads them has to allow for null.
    view = finder.findOptionalView(source, R.id.iv_chat_notice_icon);
    target.iv_chat_notice_icon = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_background);
    target.iv_background = (ImageView) view;
    view = finder.findOptionalView(source, R.id.layout_newmessage);
    target.layout_newmessage = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (RoundedImageView) view;
    // The view with id tv_chat_newmessage is stored in the field named tv_message.
    view = finder.findOptionalView(source, R.id.tv_chat_newmessage);
    target.tv_message = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_nickname);
    target.tv_nickname = (TextView) view;
    view = finder.findOptionalView(source, R.id.view_header_right_padding);
    target.view_header_right_padding = view;
    view = finder.findOptionalView(source, R.id.view_back_overlay);
    target.view_back_overlay = view;
    // btn_add_photo and preview_close are looked up only to attach their click handlers; no field
    // keeps them.
    view = finder.findRequiredView(source, R.id.btn_add_photo, "method 'onAddPhoto'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onAddPhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.preview_close, "method 'onPreviewClose'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onPreviewClose();
        }
      });
  }

  /**
   * Clears the superclass fields first, then each field inject set; the click listeners stay
   * attached to the views themselves.
   */
  public static void reset(BaseMessageDetailFragment target) {
    RecyclerFragment$$ViewInjector.reset(target);
    target.rl_content = null;
    target.et_text = null;
    target.btn_add_sticker = null;
    target.sticker_holder = null;
    target.preview_frame = null;
    target.preview_image = null;
    target.btn_send = null;
    target.v_bottom_line = null;
    target.ll_input_block = null;
    target.iv_chat_notice_icon = null;
    target.iv_background = null;
    target.layout_newmessage = null;
    target.iv_thumb = null;
    target.tv_message = null;
    target.tv_nickname = null;
    target.view_header_right_padding = null;
    target.view_back_overlay = null;
  }
}
