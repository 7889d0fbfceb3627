/*
 * Binds the single description TextView of the same-game holder by id through ButterKnife, and
 * reset drops that reference by nulling the field.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class FollowerAdapter$FollowerHolderSameGame$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FollowerAdapter.FollowerHolderSameGame target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.tv_follower_samegame_description, "field 'tv_follower_samegame_description'");
    target.tv_follower_samegame_description = (TextView) view;
  }

  public static void reset(FollowerAdapter.FollowerHolderSameGame target) {
    target.tv_follower_samegame_description = null;
  }
}
