/*
 * Binds the invite fragment's views after the RecyclerFragment bindings have run, and clears them
 * again in reset. inject looks up the search input, clear icon, search button and result label by
 * id, casts each into the target's field, and wires the button's click to onSearchClick. reset
 * first calls the parent reset, then nulls the same four fields.
 */
package com.raltetix.mobizen.gametalk.message.invite;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class MessageRoomInviteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.message.invite.MessageRoomInviteFragment target, Object source) {
    // The parent bindings run first, so the base class fields are set before this fragment's own
    // fields.
    com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // If the id is not found, findRequiredView fails, and the description string names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'iv_clear'");
    target.iv_clear = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_favorite_search, "field 'btnSearch' and method 'onSearchClick'");
    target.btnSearch = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.onSearchClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_search_ret, "field 'tv_search_ret'");
    target.tv_search_ret = (TextView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.message.invite.MessageRoomInviteFragment target) {
    com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector.reset(target);
    target.et_input = null;
    target.iv_clear = null;
    target.btnSearch = null;
    target.tv_search_ret = null;
  }
}
