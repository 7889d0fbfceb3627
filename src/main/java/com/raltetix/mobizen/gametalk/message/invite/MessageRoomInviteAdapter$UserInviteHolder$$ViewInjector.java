/*
 * Binds the five views of a UserInviteHolder by resource id. inject looks each id up in the source
 * through the ButterKnife finder, which fails when a required view is absent, and casts the result
 * into the holder field. reset sets the same fields back to null.
 */
package com.raltetix.mobizen.gametalk.message.invite;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class MessageRoomInviteAdapter$UserInviteHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageRoomInviteAdapter.UserInviteHolder target, Object source) {
    View view;
    // The quoted text names the target field for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.tv_favorite_recommend_header, "field 'tv_header'");
    target.tv_header = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_profile_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tv_nickname'");
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_post_count, "field 'tv_postCount'");
    target.tv_postCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_favorite_add, "field 'btnFavorite'");
    target.btnFavorite = (ImageButton) view;
  }

  public static void reset(MessageRoomInviteAdapter.UserInviteHolder target) {
    target.tv_header = null;
    target.iv_thumb = null;
    target.tv_nickname = null;
    target.tv_postCount = null;
    target.btnFavorite = null;
  }
}
