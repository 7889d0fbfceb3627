/*
 * Binds the social-live thumbnail and label into a BasePostCard.SocialLiveViewHolder and nulls
 * them again on reset. The lookups are optional, so missing ids leave null fields, and no click
 * listeners are attached.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class BasePostCard$SocialLiveViewHolder$$ViewInjector {
  /**
   * target is not final here because no listener captures it.
   */
  public static void inject(ButterKnife.Finder finder, BasePostCard.SocialLiveViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.iv_social_thumb);
    target.iv_social_thumb = (RoundedImageView) view;
    view = finder.findOptionalView(source, R.id.tv_social_live);
    target.tv_social_live = (TextView) view;
  }

  public static void reset(BasePostCard.SocialLiveViewHolder target) {
    target.iv_social_thumb = null;
    target.tv_social_live = null;
  }
}
