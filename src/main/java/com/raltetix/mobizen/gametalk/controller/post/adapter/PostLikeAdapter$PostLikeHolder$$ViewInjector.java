/*
 * Binds the four PostLikeHolder view fields by id from the holder's layout and clears them again
 * in reset. Every view is required: findRequiredView fails with the quoted field name in its
 * message if the id is absent, and each result is cast to the field's declared type.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class PostLikeAdapter$PostLikeHolder$$ViewInjector {
  public static <T extends PostLikeAdapter.PostLikeHolder> void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btn_action'");
    target.btn_action = (ImageButton) view;
  }

  /**
   * Drops the view references, so the holder no longer keeps the row's views.
   */
  public static <T extends PostLikeAdapter.PostLikeHolder> void reset(T target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.btn_action = null;
  }
}
