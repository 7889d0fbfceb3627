/*
 * Binds each view of a buddy-finding post header to the matching field of
 * PostFindBuddyHeaderHolder by resource id, casting it to that field's declared type. It also
 * attaches click listeners to four of those views, each calling one handler method on the holder.
 * inject has to run before the holder reads any of these fields. reset later sets every field that
 * inject assigned back to null, so the holder stops referring to the views.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.TagEditText;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class PostFindBuddyHeaderHolder$$ViewInjector {
  /**
   * source is the object the finder searches for each id. findRequiredView fails with the quoted
   * field description when an id is absent, so the layout must contain every id below. A cast
   * fails if an id belongs to a view of a different type than its field.
   */
  public static void inject(ButterKnife.Finder finder, final PostFindBuddyHeaderHolder target, Object source) {
    // One local is reused for every lookup, and each listener captures target rather than the
    // view.
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'thumb'");
    target.thumb = (RoundedImageView) view;
    // The channel row is both stored and made clickable. Its click reaches onSelectChannel, which
    // checks the focusable flag that setEnabled maintains.
    view = finder.findRequiredView(source, R.id.tv_channel_layout, "field 'tv_channel_layout' and method 'onSelectChannel'");
    target.tv_channel_layout = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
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
    // The page-type label is clickable too, and its handler applies the same focusable check as
    // the channel row.
    view = finder.findRequiredView(source, R.id.tv_page_type, "field 'tv_page_type' and method 'onSelectPageType'");
    target.tv_page_type = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSelectPageType();
        }
      });
    // The collection label calls onSelectCollection with no enabled check, so any click on it
    // publishes an action.
    view = finder.findRequiredView(source, R.id.tv_coll, "field 'tv_coll' and method 'onSelectCollection'");
    target.tv_coll = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSelectCollection();
        }
      });
    view = finder.findRequiredView(source, R.id.et_title, "field 'et_title'");
    target.et_title = (EditText) view;
    view = finder.findRequiredView(source, R.id.img_buddy_cover, "field 'img_buddy_cover'");
    target.img_buddy_cover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_find_friend, "field 'img_find_friend'");
    target.img_find_friend = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_cover_text, "field 'et_cover_text'");
    target.et_cover_text = (EditText) view;
    // The camera button is wired to the holder's onClick, which asks the owning activity to open
    // its image picker.
    view = finder.findRequiredView(source, R.id.btn_camera_image, "field 'btn_camera_image' and method 'onClick'");
    target.btn_camera_image = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.et_desc, "field 'et_desc'");
    target.et_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_tag, "field 'et_tag'");
    target.et_tag = (TagEditText) view;
    // The ten condition rows and the ten text fields that follow are bound in the same
    // first-to-tenth order. The holder pairs them by that order, and its watchers reveal the next
    // row as text is typed.
    view = finder.findRequiredView(source, R.id.first_condition_layout, "field 'first_condition_layout'");
    target.first_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.second_condition_layout, "field 'second_condition_layout'");
    target.second_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.third_condition_layout, "field 'third_condition_layout'");
    target.third_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.forth_condition_layout, "field 'forth_condition_layout'");
    target.forth_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fifth_condition_layout, "field 'fifth_condition_layout'");
    target.fifth_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sixth_condition_layout, "field 'sixth_condition_layout'");
    target.sixth_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.seventh_condition_layout, "field 'seventh_condition_layout'");
    target.seventh_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.eighth_condition_layout, "field 'eighth_condition_layout'");
    target.eighth_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.nineth_condition_layout, "field 'nineth_condition_layout'");
    target.nineth_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tenth_condition_layout, "field 'tenth_condition_layout'");
    target.tenth_condition_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.first_condition_desc, "field 'first_condition_desc'");
    target.first_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.second_condition_desc, "field 'second_condition_desc'");
    target.second_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.third_condition_desc, "field 'third_condition_desc'");
    target.third_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.forth_condition_desc, "field 'forth_condition_desc'");
    target.forth_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.fifth_condition_desc, "field 'fifth_condition_desc'");
    target.fifth_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.sixth_condition_desc, "field 'sixth_condition_desc'");
    target.sixth_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.seventh_condition_desc, "field 'seventh_condition_desc'");
    target.seventh_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.eighth_condition_desc, "field 'eighth_condition_desc'");
    target.eighth_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.nineth_condition_desc, "field 'nineth_condition_desc'");
    target.nineth_condition_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.tenth_condition_desc, "field 'tenth_condition_desc'");
    target.tenth_condition_desc = (EditText) view;
  }

  /**
   * Only the field references are cleared. The click listeners set by inject stay attached to the
   * views, so they still call into target if the views remain on screen.
   */
  public static void reset(PostFindBuddyHeaderHolder target) {
    target.thumb = null;
    target.tv_channel_layout = null;
    target.tv_channel = null;
    target.iv_select = null;
    target.tv_page_type = null;
    target.tv_coll = null;
    target.et_title = null;
    target.img_buddy_cover = null;
    target.img_find_friend = null;
    target.et_cover_text = null;
    target.btn_camera_image = null;
    target.et_desc = null;
    target.et_tag = null;
    target.first_condition_layout = null;
    target.second_condition_layout = null;
    target.third_condition_layout = null;
    target.forth_condition_layout = null;
    target.fifth_condition_layout = null;
    target.sixth_condition_layout = null;
    target.seventh_condition_layout = null;
    target.eighth_condition_layout = null;
    target.nineth_condition_layout = null;
    target.tenth_condition_layout = null;
    target.first_condition_desc = null;
    target.second_condition_desc = null;
    target.third_condition_desc = null;
    target.forth_condition_desc = null;
    target.fifth_condition_desc = null;
    target.sixth_condition_desc = null;
    target.seventh_condition_desc = null;
    target.eighth_condition_desc = null;
    target.nineth_condition_desc = null;
    target.tenth_condition_desc = null;
  }
}
