/*
 * Wires the advertise header's click handlers. The base header binder runs first. Then the
 * thumbnail and nickname views, where the layout has them, each get a listener that calls
 * onAuthorProfile on the holder, which on this header opens the advertised channel or link. These
 * lookups are optional, so a missing view simply gets no listener, with no error.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostCardAdvertise$AdvertisePostHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostCardAdvertise.AdvertisePostHeaderViewHolder target, Object source) {
    BasePostCard$PostHeaderViewHolder$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.iv_thumb);
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(
            View p0
          ) {
            target.onAuthorProfile();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.tv_nickname);
    if (view != null) {
      view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(
            View p0
          ) {
            target.onAuthorProfile();
          }
        });
    }
  }

  /**
   * The holder binds no fields of its own, so resetting it only needs the base header binder.
   */
  public static void reset(PostCardAdvertise.AdvertisePostHeaderViewHolder target) {
    BasePostCard$PostHeaderViewHolder$$ViewInjector.reset(target);
  }
}
