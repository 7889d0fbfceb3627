/*
 * Fills the five view fields of a related-post row in
 * GameUnitDetailAdapter.GameUnitRelationPostViewHolder. Each view is found by resource id in
 * source, cast to its widget type and stored in the field of the same name, and reset nulls them
 * again. If an id is missing, findRequiredView throws with the field named in the message.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class GameUnitDetailAdapter$GameUnitRelationPostViewHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final GameUnitDetailAdapter.GameUnitRelationPostViewHolder target, Object source) {
    
    View view;
    view = finder.findRequiredView(source, R.id.iv_post_image, "field 'iv_post_image'");
    target.iv_post_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_play, "field 'iv_play'");
    target.iv_play = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_tag, "field 'tv_tag'");
    target.tv_tag = (TextView) view;
  }

  /**
   * Clears the same five fields that inject filled, releasing the row's view references.
   */
  public static void reset(GameUnitDetailAdapter.GameUnitRelationPostViewHolder target) {
    target.iv_post_image = null;
    target.iv_play = null;
    target.tv_title = null;
    target.tv_nickname = null;
    target.tv_tag = null;
  }
}
