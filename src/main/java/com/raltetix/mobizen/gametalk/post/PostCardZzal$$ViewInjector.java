/*
 * Binds the cover image, title text and body frame of the image-post card after the base card's
 * views. Each is looked up as optional, so a layout lacking an id leaves that field null. reset
 * nulls the base card's views first, then these three.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class PostCardZzal$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PostCardZzal target, Object source) {
    BasePostCard$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.iv_cover);
    target.iv_cover = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.tv_title);
    target.tv_title = (TextView) view;
    view = finder.findOptionalView(source, R.id.layout_zzal_body);
    target.layout_zzal_body = (FrameLayout) view;
  }

  public static void reset(PostCardZzal target) {
    BasePostCard$$ViewInjector.reset(target);

    target.iv_cover = null;
    target.tv_title = null;
    target.layout_zzal_body = null;
  }
}
