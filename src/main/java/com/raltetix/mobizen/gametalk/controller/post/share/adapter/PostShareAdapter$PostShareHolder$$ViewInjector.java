/*
 * Binds the four child views of a share-list row to a PostShareHolder's fields and releases them.
 * inject looks each view up by id in source and casts it to the field's type, and reset sets the
 * same four fields back to null so the holder no longer points at the row's views.
 */
package com.raltetix.mobizen.gametalk.controller.post.share.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class PostShareAdapter$PostShareHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostShareAdapter.PostShareHolder target, Object source) {
    View view;
    // The string passed with each id names the field it fills, so the error raised when that id is
    // absent from source tells which field could not be bound.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btn_action'");
    target.btn_action = (ImageButton) view;
  }

  public static void reset(PostShareAdapter.PostShareHolder target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.btn_action = null;
  }
}
