/*
 * Binds the views of a post header layout to the fields of a PostZzalHeaderHolder and connects
 * four click listeners to its handler methods. reset undoes the field binding. inject must run
 * before the holder touches any of its views. Every view except iv_gif is looked up as required.
 * iv_gif may be absent, in which case its field is null.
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

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class PostZzalHeaderHolder$$ViewInjector {
  /**
   * Resolves each id through the finder against source and casts the result to the field's
   * declared type. The quoted text names the field and method, and the finder uses it when it
   * reports a missing required id.
   */
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.post.holder.PostZzalHeaderHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'thumb'");
    target.thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_channel_layout, "field 'tv_channel_layout' and method 'onSelectChannel'");
    target.tv_channel_layout = (LinearLayout) view;
    // Each listener ignores the clicked view and calls the holder's handler with no arguments. The
    // handler then decides what the click means.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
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
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onSelectPageType();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_coll, "field 'tv_coll' and method 'onSelectCollection'");
    target.tv_coll = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onSelectCollection();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_zzal_image, "field 'layout_zzal_image'");
    target.layout_zzal_image = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.iv_zzal, "field 'iv_zzal'");
    target.iv_zzal = (AsyncImageView) view;
    // The image button's clicks go to the holder's onClick, which opens the image picker.
    view = finder.findRequiredView(source, R.id.btn_camera_image, "field 'btn_camera_image' and method 'onClick'");
    target.btn_camera_image = (ImageButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tv_hint'");
    target.tv_hint = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_title, "field 'et_title'");
    target.et_title = (EditText) view;
    // This is an optional lookup, so a layout without iv_gif leaves the field null instead of
    // failing. Code that uses iv_gif has to allow for that.
    view = finder.findOptionalView(source, R.id.iv_gif);
    target.iv_gif = (ImageView) view;
  }

  /**
   * Nulls every field that inject assigned, so the holder no longer refers to these views.
   * Listeners already set on the views stay attached to the views themselves.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.post.holder.PostZzalHeaderHolder target) {
    target.thumb = null;
    target.tv_channel_layout = null;
    target.tv_channel = null;
    target.iv_select = null;
    target.tv_page_type = null;
    target.tv_coll = null;
    target.layout_zzal_image = null;
    target.iv_zzal = null;
    target.btn_camera_image = null;
    target.tv_hint = null;
    target.et_title = null;
    target.iv_gif = null;
  }
}
