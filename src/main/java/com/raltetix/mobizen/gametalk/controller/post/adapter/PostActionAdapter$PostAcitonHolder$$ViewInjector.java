/*
 * Copies four views, looked up by ID in the given source, into the holder's thumbnail, title,
 * description and action-button fields, casting each to the field's type. This must happen before
 * bindItem, which uses all four. reset sets the same four fields back to null.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class PostActionAdapter$PostAcitonHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostActionAdapter.PostAcitonHolder target, Object source) {
    View view;
    // A missing ID makes this lookup fail, and the quoted field name appears in the error.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btn_action'");
    target.btn_action = (ImageButton) view;
  }

  public static void reset(PostActionAdapter.PostAcitonHolder target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.btn_action = null;
  }
}
