/*
 * Binds the four optional views of an exchange row to the fields of
 * UseItemDialogAdapter.ToExchangeItemViewHolder: the thumbnail, title, the clickable
 * ll_to_exchange container and the tv_to_exchange label. Views missing from the layout leave their
 * fields null. reset sets all four back to null.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

/**
 * Don't modify this file
 */
public class UseItemDialogAdapter$ToExchangeItemViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final UseItemDialogAdapter.ToExchangeItemViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.ll_to_exchange);
    target.ll_to_exchange = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tv_to_exchange);
    target.tv_to_exchange = (TextView) view;
  }

  public static void reset(UseItemDialogAdapter.ToExchangeItemViewHolder target) {
    target.iv_thumb = null;
    target.tv_title = null;
    target.ll_to_exchange = null;
    target.tv_to_exchange = null;
  }
}
