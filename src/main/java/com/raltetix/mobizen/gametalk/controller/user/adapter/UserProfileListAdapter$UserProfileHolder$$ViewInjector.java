/*
 * Fills a UserProfileHolder's description text and its edit and new buttons from the source. Each
 * lookup is optional, because a given row layout may hold only some of these views. A missing view
 * leaves its field null, and reset nulls all three fields again.
 */
package com.raltetix.mobizen.gametalk.controller.user.adapter;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserProfileListAdapter$UserProfileHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final UserProfileListAdapter.UserProfileHolder target, Object source)
  {
    target.tv_profile_desc = ((TextView)finder.findOptionalView(source, R.id.tv_profile_desc));
    target.btn_profile_edit = ((Button)finder.findOptionalView(source, R.id.btn_profile_edit));
    target.btn_profile_new = ((Button)finder.findOptionalView(source, R.id.btn_profile_new));
  }

  public static void reset(UserProfileListAdapter.UserProfileHolder target)
  {
    target.tv_profile_desc = null;
    target.btn_profile_edit = null;
    target.btn_profile_new = null;
  }
}
