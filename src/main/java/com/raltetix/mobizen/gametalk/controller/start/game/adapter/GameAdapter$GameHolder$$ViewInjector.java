/*
 * Butter Knife binder for GameAdapter.GameHolder: inject looks up each required view by id and
 * stores it in the holder's fields, and reset clears those fields again.
 */
package com.raltetix.mobizen.gametalk.controller.start.game.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class GameAdapter$GameHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GameAdapter.GameHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_thumb_alpha, "field 'ivThumbAlpha'");
    target.ivThumbAlpha = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.iv_check, "field 'cb_check'");
    // The check view is stored as a plain View, so no cast is needed.
    target.cb_check = view;
    view = finder.findRequiredView(source, R.id.iv_best, "field 'ivBest'");
    target.ivBest = (ImageView) view;
  }

  /**
   * Nulls every injected field so the holder no longer points at its views.
   */
  public static void reset(GameAdapter.GameHolder target) {
    target.tv_title = null;
    target.ivThumbAlpha = null;
    target.iv_thumb = null;
    target.cb_check = null;
    target.ivBest = null;
  }
}
