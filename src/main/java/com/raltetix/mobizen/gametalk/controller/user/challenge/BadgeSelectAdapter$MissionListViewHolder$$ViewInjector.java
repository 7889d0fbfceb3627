/*
 * Binds the views of one badge row to a MissionListViewHolder. inject looks up the thumbnail, the
 * name text, the check mark and the selection background by id and assigns them to the holder's
 * fields; reset clears those fields again.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class BadgeSelectAdapter$MissionListViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, BadgeSelectAdapter.MissionListViewHolder target, Object source)
  {
    // findRequiredView fails when an id is absent, so every row layout used with this holder must
    // contain all four views.
    View view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = ((AsyncImageView)view);
    view = finder.findRequiredView(source, R.id.tv_channel_name, "field 'tv_channel_name'");
    target.tv_channel_name = ((TextView)view);
    view = finder.findRequiredView(source, R.id.iv_check, "field 'iv_check'");
    target.iv_check = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.v_select_bg, "field 'select_bg'");
    target.select_bg = view;
  }

  public static void reset(BadgeSelectAdapter.MissionListViewHolder target)
  {
    target.iv_thumb = null;
    target.tv_channel_name = null;
    target.iv_check = null;
    target.select_bg = null;
  }
}
