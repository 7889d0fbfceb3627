/*
 * Wires a YoutubeChannelHolder's thumbnail, name and action button to their views by resource id,
 * and clears those references again in reset.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class YoutubeChannelAdapter$YoutubeChannelHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final YoutubeChannelAdapter.YoutubeChannelHolder target, Object source)
  {
    // Each lookup is required, so the finder fails if the id is absent from the source, and the
    // quoted field name goes into that error.
    target.iv_thumb = ((RoundedImageView)finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'"));
    target.tv_name = ((TextView)finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"));
    target.ib_action = ((ImageButton)finder.findRequiredView(source, R.id.ib_action, "field 'ib_action'"));
  }

  /**
   * Drops the view references so the holder no longer points at the views.
   */
  public static void reset(YoutubeChannelAdapter.YoutubeChannelHolder target)
  {
    target.iv_thumb = null;
    target.tv_name = null;
    target.ib_action = null;
  }
}
