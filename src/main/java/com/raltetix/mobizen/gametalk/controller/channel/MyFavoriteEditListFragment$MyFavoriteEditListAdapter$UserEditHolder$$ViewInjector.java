/*
 * Binds the five views of a favorite-user edit row to the holder's fields and releases them again:
 * inject looks each view up by its resource id through the finder and casts it to the field's
 * type, and reset nulls the same five fields.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class MyFavoriteEditListFragment$MyFavoriteEditListAdapter$UserEditHolder$$ViewInjector {
  /**
   * Every lookup is a required one, so a row layout missing any of these ids fails here instead of
   * leaving a null field; the quoted text names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, MyFavoriteEditListFragment.MyFavoriteEditListAdapter.UserEditHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_drag, "field 'tracker'");
    target.tracker = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_profile_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tv_nickname'");
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_post_count, "field 'tv_postCount'");
    target.tv_postCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_favorite_del, "field 'btnFavorite'");
    target.btnFavorite = (ImageButton) view;
  }

  /**
   * Drops the holder's references to the row's views.
   */
  public static void reset(MyFavoriteEditListFragment.MyFavoriteEditListAdapter.UserEditHolder target) {
    target.tracker = null;
    target.iv_thumb = null;
    target.tv_nickname = null;
    target.tv_postCount = null;
    target.btnFavorite = null;
  }
}
