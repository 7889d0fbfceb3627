/*
 * Binds the five views of a recommended-follower row to the holder's fields, and clears them
 * again. inject looks up each id through the Finder with findRequiredView and casts the result to
 * the field's declared type. reset sets the same five fields to null so the holder no longer
 * points at the views.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.FixedRatioRoundedImageView;

public class RecommendedFollowerAdapter$FollowerHolderList$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final RecommendedFollowerAdapter.FollowerHolderList target, Object source)
  {
    View view;
    // The quoted field name is passed only so the finder's error can name the field when the id is
    // absent from the row layout.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = ((FixedRatioRoundedImageView)view);
    view = finder.findRequiredView(source, R.id.iv_thumb_alpha, "field 'ivThumbAlpha'");
    target.ivThumbAlpha = ((FixedRatioRoundedImageView)view);
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = ((TextView)view);
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tv_description'");
    target.tv_description = ((TextView)view);
    view = finder.findRequiredView(source, R.id.iv_check, "field 'iv_check'");
    target.iv_check = ((ImageView)view);
  }

  public static void reset(RecommendedFollowerAdapter.FollowerHolderList target)
  {
    target.iv_thumb = null;
    target.ivThumbAlpha = null;
    target.tv_title = null;
    target.tv_description = null;
    target.iv_check = null;
  }
}
