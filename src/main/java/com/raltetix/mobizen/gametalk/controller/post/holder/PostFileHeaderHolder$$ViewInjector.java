/*
 * Binds the views of a PostFileHeaderHolder from a source through ButterKnife's Finder, and later
 * unbinds them. inject looks up each id, casts the view to the field's declared type and stores it
 * on the target. Five views also get click listeners that forward to holder methods. reset nulls
 * each field that inject set, so it pairs with inject once the holder's views are dropped.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.TagEditText;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class PostFileHeaderHolder$$ViewInjector {
  /**
   * Required lookups pass a description naming the bound field and method, which ButterKnife puts
   * in the error it raises when the id is absent. Each cast assumes the layout declares that
   * widget type; any other type fails here with ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.post.holder.PostFileHeaderHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'thumb'");
    target.thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_channel_layout, "field 'tv_channel_layout' and method 'onSelectChannel'");
    target.tv_channel_layout = (LinearLayout) view;
    // The listener ignores the clicked view and calls onSelectChannel, so the holder's own
    // focusability check decides whether an event is posted or a warning toast is shown.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSelectChannel();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_channel, "field 'tv_channel'");
    target.tv_channel = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_select, "field 'iv_select'");
    target.iv_select = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_page_type, "field 'tv_page_type' and method 'onSelectPageType'");
    target.tv_page_type = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSelectPageType();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_coll, "field 'tv_coll' and method 'onSelectCollection'");
    target.tv_coll = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSelectCollection();
        }
      });
    view = finder.findRequiredView(source, R.id.et_title, "field 'et_title'");
    target.et_title = (EditText) view;
    view = finder.findRequiredView(source, R.id.img_cover, "field 'img_cover'");
    target.img_cover = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.img_find_friend, "field 'img_find_friend'");
    target.img_find_friend = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_cover_text, "field 'et_cover_text'");
    target.et_cover_text = (EditText) view;
    // The holder method named onClick takes no arguments and is distinct from the listener's
    // onClick(View) that calls it.
    view = finder.findRequiredView(source, R.id.btn_camera_image, "field 'btn_camera_image' and method 'onClick'");
    target.btn_camera_image = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.et_desc, "field 'et_desc'");
    target.et_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_tag, "field 'et_tag'");
    target.et_tag = (TagEditText) view;
    // From here on, findOptionalView is used, so these fields stay null when the inflated layout
    // has no such id.
    view = finder.findOptionalView(source, R.id.layout_mime_seed);
    target.layout_mime_seed = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tv_file_title);
    target.tv_file_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_file_name);
    target.tv_file_name = (TextView) view;
    // ib_file is looked up as required, so a layout without this id fails at this point even
    // though the holder marks the field optional.
    view = finder.findRequiredView(source, R.id.ib_file, "method 'onFileAttach'");
    target.ib_file = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onFileAttach();
        }
      });
    view = finder.findOptionalView(source, R.id.tv_mime_seed);
    target.tv_mime_seed = (EditText) view;
    view = finder.findOptionalView(source, R.id.buddy_cover_image_layout);
    target.buddy_cover_image_layout = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.layout_coverimg);
    target.layout_coverimg = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.view_dummy_padding);
    target.view_dummy_padding = view;
  }

  /**
   * Clears every injected field so the holder no longer holds its views; the click listeners stay
   * attached to the views themselves.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.post.holder.PostFileHeaderHolder target) {
    target.thumb = null;
    target.tv_channel_layout = null;
    target.tv_channel = null;
    target.iv_select = null;
    target.tv_page_type = null;
    target.tv_coll = null;
    target.et_title = null;
    target.img_cover = null;
    target.img_find_friend = null;
    target.et_cover_text = null;
    target.btn_camera_image = null;
    target.et_desc = null;
    target.et_tag = null;
    target.layout_mime_seed = null;
    target.tv_file_title = null;
    target.tv_file_name = null;
    target.ib_file = null;
    target.tv_mime_seed = null;
    target.buddy_cover_image_layout = null;
    target.layout_coverimg = null;
    target.view_dummy_padding = null;
  }
}
