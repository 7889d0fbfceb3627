/*
 * Copies four views, found by ID in the given source, into the bookmark holder's thumbnail, title,
 * description and action-button fields, each cast to its field type. bindItem needs all four, so
 * this runs first. reset nulls the same fields.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class PostBookmarkAdapter$PostBookmarkHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostBookmarkAdapter.PostBookmarkHolder target, Object source) {
    View view;
    // When an ID is absent from the source, this lookup fails and reports the quoted field name.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btn_action'");
    target.btn_action = (ImageButton) view;
  }

  public static void reset(PostBookmarkAdapter.PostBookmarkHolder target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.btn_action = null;
  }
}
