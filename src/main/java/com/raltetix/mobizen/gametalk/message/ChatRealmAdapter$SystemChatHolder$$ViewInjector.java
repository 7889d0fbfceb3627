/*
 * Binds the system-message text view, which the layout must contain, on top of the base holder's
 * optional date views, and clears both sets on reset. In inject and in reset, the base holder is
 * handled first.
 */
package com.raltetix.mobizen.gametalk.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChatRealmAdapter$SystemChatHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ChatRealmAdapter.SystemChatHolder target, Object source) {
    ChatRealmAdapter$BaseChatHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_system, "field 'tv_system'");
    target.tv_system = (TextView) view;
  }

  public static void reset(ChatRealmAdapter.SystemChatHolder target) {
    ChatRealmAdapter$BaseChatHolder$$ViewInjector.reset(target);

    target.tv_system = null;
  }
}
