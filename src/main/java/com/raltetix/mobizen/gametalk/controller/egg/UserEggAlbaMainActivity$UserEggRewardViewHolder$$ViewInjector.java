/*
 * Binds the four views of one partner row holder by id through ButterKnife's findRequiredView,
 * which makes each of them mandatory in the row layout. The image, title and description fields
 * are filled this way, and btn_egg_alba is cast to TextView, so its layout element must be a
 * TextView or a subclass of it. reset clears all four fields so the holder keeps no view
 * references after it is unbound.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserEggAlbaMainActivity$UserEggRewardViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserEggAlbaMainActivity.UserEggRewardViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_egg_alba, "field 'iv_egg_alba'");
    target.iv_egg_alba = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_alba_title, "field 'tv_egg_alba_title'");
    target.tv_egg_alba_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_egg_alba_desc, "field 'tv_egg_alba_desc'");
    target.tv_egg_alba_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_egg_alba, "field 'btn_egg_alba'");
    target.btn_egg_alba = (TextView) view;
  }

  public static void reset(UserEggAlbaMainActivity.UserEggRewardViewHolder target) {
    target.iv_egg_alba = null;
    target.tv_egg_alba_title = null;
    target.tv_egg_alba_desc = null;
    target.btn_egg_alba = null;
  }
}
