/*
 * Fills and clears the six optional video views of an ItemViewHolder, the same ids and types
 * FirstItemViewHolder's injector reads after its channel views. inject stores each
 * findOptionalView result cast to the field type, or null for an id absent from the layout. reset
 * nulls the same six fields.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

// ButterKnife finds this class by its name
public class UserYoutubeHeaderAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, UserYoutubeHeaderAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.iv_post_cover);
    target.iv_post_cover = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.iv_add_follow);
    target.iv_add_follow = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_published_date);
    target.tv_published_date = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_view_count);
    target.tv_view_count = (TextView) view;
    view = finder.findOptionalView(source, R.id.iv_add_post);
    target.iv_add_post = (ImageView) view;
  }

  /**
   * Must clear every field inject sets, so the holder keeps no references to views of a discarded
   * layout.
   */
  public static void reset(UserYoutubeHeaderAdapter.ItemViewHolder target) {
    target.iv_post_cover = null;
    target.iv_add_follow = null;
    target.tv_title = null;
    target.tv_published_date = null;
    target.tv_view_count = null;
    target.iv_add_post = null;
  }
}
