/*
 * Binds the four optional views of an owned-item row to the fields of
 * UseItemDialogAdapter.ItemViewHolder: the thumbnail, title, count and use button. Any view
 * missing from the layout leaves its field null. reset sets all four fields back to null.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

/**
 * Don't modify this file
 */
public class UseItemDialogAdapter$ItemViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final UseItemDialogAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_count);
    target.tv_count = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_use_item);
    target.tv_use_item = (TextView) view;
  }

  public static void reset(UseItemDialogAdapter.ItemViewHolder target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.tv_count = null;
    target.tv_use_item = null;
  }
}
