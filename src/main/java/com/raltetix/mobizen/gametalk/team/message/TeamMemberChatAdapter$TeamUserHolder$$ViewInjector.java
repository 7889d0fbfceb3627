/*
 * Binds a member-row holder's thumbnail, online icon and name views from the row layout by id, and
 * clears them again.
 */
package com.raltetix.mobizen.gametalk.team.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class TeamMemberChatAdapter$TeamUserHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeamMemberChatAdapter.TeamUserHolder target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the layout lacks the id, so all
    // three ids must exist in the row layout.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.iv_online, "field 'iv_online'");
    target.iv_online = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
  }

  /**
   * Nulling the fields drops the holder's references to the views.
   */
  public static void reset(TeamMemberChatAdapter.TeamUserHolder target) {
    target.iv_thumb = null;
    target.iv_online = null;
    target.tv_name = null;
  }
}
