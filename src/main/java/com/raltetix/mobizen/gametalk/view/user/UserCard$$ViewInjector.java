/*
 * Binds the six view fields of a UserCard to views found by id in a source object, and sets them
 * back to null. inject looks up each id through the ButterKnife Finder and casts the result to the
 * field's type. reset undoes that.
 */
package com.raltetix.mobizen.gametalk.view.user;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class UserCard$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing. The quoted field name is the label its error
   * message uses, so a layout lacking any of these ids stops injection.
   */
  public static void inject(ButterKnife.Finder finder, final UserCard target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.titleRoleView, "field 'titleRoleView'");
    target.titleRoleView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_subtitle, "field 'tv_subtitle'");
    target.tv_subtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btn_action'");
    target.btn_action = (ImageButton) view;
  }

  /**
   * Clears the same six fields inject sets. Afterwards the card must be injected again before
   * bindUser can use them.
   */
  public static void reset(UserCard target) {
    target.iv_thumb = null;
    target.titleRoleView = null;
    target.tv_title = null;
    target.tv_subtitle = null;
    target.tv_desc = null;
    target.btn_action = null;
  }
}
