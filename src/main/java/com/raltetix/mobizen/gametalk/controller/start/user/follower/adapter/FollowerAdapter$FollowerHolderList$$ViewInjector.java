/*
 * Binds the four views of a FollowerAdapter list holder with ButterKnife: inject finds each
 * required view by id in source and casts it into the target's field, and reset sets those fields
 * back to null.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class FollowerAdapter$FollowerHolderList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FollowerAdapter.FollowerHolderList target, Object source) {
    View view;
    // A view under iv_thumb that is not an AsyncImageView fails here with a ClassCastException.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_add_follower, "field 'iv_add_follower'");
    target.iv_add_follower = (ImageView) view;
  }

  public static void reset(FollowerAdapter.FollowerHolderList target) {
    target.iv_thumb = null;
    target.tv_name = null;
    target.tv_desc = null;
    target.iv_add_follower = null;
  }
}
