/*
 * Looks up the five views of one favorite-recommendation row inside the holder's item view, and
 * stores each in a field of UserSearchHolder. reset sets the same five fields back to null.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class MyFavoriteAddFragment$FavoriteAdapter$UserSearchHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.channel.MyFavoriteAddFragment.FavoriteAdapter.UserSearchHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_favorite_recommend_header, "field 'tv_header'");
    target.tv_header = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iv_profile_thumb, "field 'iv_thumb'");
    target.iv_thumb = (com.raltetix.mobizen.gametalk.view.image.RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tv_nickname'");
    target.tv_nickname = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_post_count, "field 'tv_postCount'");
    target.tv_postCount = (android.widget.TextView) view;
    // No cast is made here, so btnFavorite is kept as a plain View. Whatever widget the layout
    // uses for this id will fit the field.
    view = finder.findRequiredView(source, R.id.btn_favorite_add, "field 'btnFavorite'");
    target.btnFavorite = view;
  }
  public static void reset(com.raltetix.mobizen.gametalk.controller.channel.MyFavoriteAddFragment.FavoriteAdapter.UserSearchHolder target) {
    target.tv_header = null;
    target.iv_thumb = null;
    target.tv_nickname = null;
    target.tv_postCount = null;
    target.btnFavorite = null;
  }
}
