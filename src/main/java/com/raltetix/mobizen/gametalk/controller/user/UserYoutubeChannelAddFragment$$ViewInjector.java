/*
 * Binds the add-channel fragment's input, clear icon and close label from a source after the base
 * list fragment's bindings, and nulls them again on reset.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class UserYoutubeChannelAddFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.user.UserYoutubeChannelAddFragment target, Object source) {
    RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // Each lookup passes a description naming the field, which ButterKnife uses in its error if
    // the id is absent, and each result is cast to the field's widget type.
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'iv_clear'");
    target.iv_clear = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'");
    target.tv_close = (TextView) view;
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.user.UserYoutubeChannelAddFragment target) {
    RecyclerFragment$$ViewInjector.reset(target);
    // Only the fields set by inject are cleared here, since the base reset above handles its own.
    target.et_input = null;
    target.iv_clear = null;
    target.tv_close = null;
  }
}
