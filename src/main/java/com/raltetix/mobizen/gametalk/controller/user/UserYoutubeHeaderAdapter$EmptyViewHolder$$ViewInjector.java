/*
 * Fills and clears the one optional view of an EmptyViewHolder. inject stores the btn_add_channel
 * lookup, which is null when the layout lacks that id, and reset sets the field back to null.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

// ButterKnife finds this class by its name
public class UserYoutubeHeaderAdapter$EmptyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, UserYoutubeHeaderAdapter.EmptyViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.btn_add_channel);
    target.btn_add_channel = (Button) view;
  }

  public static void reset(UserYoutubeHeaderAdapter.EmptyViewHolder target) {
    target.btn_add_channel = null;
  }
}
