/*
 * Binds MediaListActivity's views once its layout is set. inject looks up the grid and the bottom
 * selection menu by id and stores them in the activity's fields, then hooks the delete, post and
 * share buttons to the matching activity methods. reset clears only the two view fields.
 */
package com.raltetix.mobizen.gametalk.controller.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

// Generated code from Butter Knife. Do not modify!
public class MediaListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MediaListActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.ll_select_menu, "field 'select_menu'");
    target.select_menu = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rl_delete, "method 'onClickDeleteButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickDeleteButton();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_post, "method 'onClickPostButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickPostButton();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_share, "method 'onClickShareButton'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClickShareButton();
        }
      });
  }

  /**
   * The click listeners stay on the three buttons; only the field references are dropped.
   */
  public static void reset(MediaListActivity target) {
    target.recycler_view = null;
    target.select_menu = null;
  }
}
