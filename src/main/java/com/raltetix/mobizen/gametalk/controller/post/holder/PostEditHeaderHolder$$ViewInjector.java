/*
 * Binds the views of a post-edit header layout to a PostEditHeaderHolder's fields and attaches
 * click listeners that call the holder's handler methods. inject looks up each view by id inside
 * source through the finder, and must run before the holder touches any of those fields. Required
 * lookups make ButterKnife report an error when the id is missing. The four event views use
 * findOptionalView, so they may stay null, and the holder checks them before use. reset clears
 * every field that inject set, so the holder keeps no view references.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.TagEditText;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class PostEditHeaderHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.post.holder.PostEditHeaderHolder target, Object source) {
    View view;
    // The description string names the field or method the view serves, and it appears in the
    // error raised when the id is absent.
    view = finder.findRequiredView(source, R.id.tv_channel_layout, "method 'onSelectChannel'");
    target.tv_channel_layout = (LinearLayout) view;
    // Each listener captures the final target, so a click always reaches the holder that this
    // inject call bound.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSelectChannel();
        }
      });
    target.thumb = (RoundedImageView) finder.findRequiredView(source, R.id.iv_thumb, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.tv_channel, "field 'tv_channel'");
    target.tv_channel = (TextView) view;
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
    target.et_title = (EditText) finder.findRequiredView(source, R.id.et_title, "field 'et_title'");
    view = finder.findRequiredView(source, R.id.btn_clear_title, "field 'btn_clear_title' and method 'onClearTitle'");
    target.btn_clear_title = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClearTitle();
        }
      });
    target.et_desc = (EditText) finder.findRequiredView(source, R.id.et_desc, "field 'et_desc'");
    view = finder.findRequiredView(source, R.id.et_tag, "field 'et_tag'");
    target.et_tag = (TagEditText) view;
    // The event row and its children are optional, so a layout without them binds normally and
    // leaves these fields null.
    view = finder.findOptionalView(source, R.id.layout_event);
    target.layout_event = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.event_chk);
    target.event_chk = (CheckBox) view;
    view = finder.findOptionalView(source, R.id.event_icon);
    target.event_icon = (ImageView) view;
    view = finder.findOptionalView(source, R.id.event_title);
    target.event_title = (TextView) view;
  }

  /**
   * Sets every view field back to null, including the optional ones, so no view outlives its
   * layout through the holder.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.post.holder.PostEditHeaderHolder target) {
    target.tv_channel_layout = null;
    target.thumb = null;
    target.tv_channel = null;
    target.tv_page_type = null;
    target.tv_coll = null;
    target.et_title = null;
    target.btn_clear_title = null;
    target.et_desc = null;
    target.et_tag = null;
    target.layout_event = null;
    target.event_chk = null;
    target.event_icon = null;
    target.event_title = null;
  }
}
