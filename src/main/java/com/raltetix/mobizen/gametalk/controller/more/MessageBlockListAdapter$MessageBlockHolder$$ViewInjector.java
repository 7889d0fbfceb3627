/*
 * Binds the four view fields of a blocked-user row holder to views looked up by id under a source
 * object, and clears them again. inject fetches each view through the finder's required-view
 * lookup, which fails when the id is absent, and casts it to the field's type; reset nulls the
 * same four fields so the holder stops referencing those views.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class MessageBlockListAdapter$MessageBlockHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MessageBlockListAdapter.MessageBlockHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_block_datetime, "field 'tv_block_datetime'");
    target.tv_block_datetime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_unblock, "field 'tv_unblock'");
    target.tv_unblock = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigns, so a holder passed here keeps no view
   * references.
   */
  public static void reset(MessageBlockListAdapter.MessageBlockHolder target) {
    target.iv_thumb = null;
    target.tv_nickname = null;
    target.tv_block_datetime = null;
    target.tv_unblock = null;
  }
}
