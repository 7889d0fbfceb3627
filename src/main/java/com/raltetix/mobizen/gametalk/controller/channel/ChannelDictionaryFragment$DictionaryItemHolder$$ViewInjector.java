/*
 * Binds an entry holder to its title text and thumbnail image by looking each up by id through the
 * finder and casting it into the holder's field, while reset sets both fields back to null so the
 * holder drops its views.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChannelDictionaryFragment$DictionaryItemHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelDictionaryFragment.DictionaryItemHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (ImageView) view;
  }

  public static void reset(ChannelDictionaryFragment.DictionaryItemHolder target) {
    target.tv_title = null;
    target.iv_thumb = null;
  }
}
