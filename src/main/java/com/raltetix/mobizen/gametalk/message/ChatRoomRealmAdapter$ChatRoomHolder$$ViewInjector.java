/*
 * Binds the chat room row's nine child views into a ChatRoomRealmAdapter.ChatRoomHolder and clears
 * them again. inject looks each view up by its layout id through the finder and casts it to the
 * field's type, and reset sets the same nine fields back to null, so a field added to one method
 * must also be added to the other.
 */
package com.raltetix.mobizen.gametalk.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.GridImageView;

public class ChatRoomRealmAdapter$ChatRoomHolder$$ViewInjector {
  /**
   * findRequiredView fails when an id is not found in source and reports the quoted field name.
   * Each cast must match the view class used in the row layout, or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final ChatRoomRealmAdapter.ChatRoomHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (GridImageView) view;
    view = finder.findRequiredView(source, R.id.nickRoleView, "field 'nickNameRoleView'");
    target.nickNameRoleView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_member_count, "field 'tv_member_count'");
    target.tv_member_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
    target.tv_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tv_datetime'");
    target.tv_datetime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_new_count, "field 'tv_newcount'");
    target.tv_newcount = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_alarm_block, "field 'iv_alarm_block'");
    target.iv_alarm_block = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_message_block, "field 'iv_message_block'");
    target.iv_message_block = (ImageView) view;
  }

  public static void reset(ChatRoomRealmAdapter.ChatRoomHolder target) {
    target.iv_thumb = null;
    target.nickNameRoleView = null;
    target.tv_nickname = null;
    target.tv_member_count = null;
    target.tv_text = null;
    target.tv_datetime = null;
    target.tv_newcount = null;
    target.iv_alarm_block = null;
    target.iv_message_block = null;
  }
}
