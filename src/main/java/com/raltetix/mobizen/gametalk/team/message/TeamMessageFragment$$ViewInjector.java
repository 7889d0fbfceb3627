/*
 * Binds the team-chat notice views of a TeamMessageFragment and later clears them. inject first
 * runs the base fragment's binding. It then looks up each notice view by resource id with
 * findOptionalView, so an id that is absent from the layout leaves its field null instead of
 * failing, and casts the result to the field's type. The close and downsize icons get click
 * listeners that route taps to onChatNoticeClose and onDownsize. reset runs the base reset and
 * sets every field that inject assigned back to null.
 */
package com.raltetix.mobizen.gametalk.team.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.message.BaseMessageDetailFragment$$ViewInjector;
import com.raltetix.mobizen.gametalk.util.MaxHeightScrollViewEx;

public class TeamMessageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.team.message.TeamMessageFragment target, Object source) {
    // Base-class fields are bound by the parent binding; this method only adds the fields declared
    // on TeamMessageFragment.
    BaseMessageDetailFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.layout_teamchat_noti_tray);
    target.layout_teamchat_noti_tray = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.layout_teamchat_noti);
    target.layout_chat_notice = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.layout_chat_notice_main);
    target.layout_chat_notice_main = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.layout_chat_notice_header);
    target.layout_chat_notice_header = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tv_chat_notice_content);
    target.tv_chat_notice_content = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_chat_notice_nickname);
    target.tv_chat_notice_nickname = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_chat_notice_date);
    target.tv_chat_notice_date = (TextView) view;
    view = finder.findOptionalView(source, R.id.layout_chat_notice_extra);
    target.layout_chat_notice_extra = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.iv_chat_notice_close);
    target.iv_chat_notice_close = (ImageView) view;
    // An optional lookup can return null, so the listener is attached only when the view exists;
    // it calls the fragment through the final target captured by the anonymous class.
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0
          ) {
            target.onChatNoticeClose();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.iv_downsize);
    target.iv_downsize = (ImageView) view;
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0
          ) {
            target.onDownsize();
          }
        });
    }
    // This result is cast straight into the field, without the shared view variable, because no
    // listener is attached to it.
    target.sv_content = (MaxHeightScrollViewEx) finder.findOptionalView(source, R.id.sv_content);
    view = finder.findOptionalView(source, R.id.iv_team_noti_tray_icon);
    target.iv_team_noti_tray_icon = (ImageView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.team.message.TeamMessageFragment target) {
    // Mirrors inject: the base fields are cleared first, then every notice field inject assigned.
    BaseMessageDetailFragment$$ViewInjector.reset(target);
    target.layout_teamchat_noti_tray = null;
    target.layout_chat_notice = null;
    target.layout_chat_notice_main = null;
    target.layout_chat_notice_header = null;
    target.tv_chat_notice_content = null;
    target.tv_chat_notice_nickname = null;
    target.tv_chat_notice_date = null;
    target.layout_chat_notice_extra = null;
    target.iv_chat_notice_close = null;
    target.iv_downsize = null;
    target.sv_content = null;
    target.iv_team_noti_tray_icon = null;
  }
}
