/*
 * Binds the views of a MissionFragment layout to the fragment's fields and clears them again.
 * inject finds each view by resource id in source through the given finder and casts it to the
 * field's type. reset nulls the same nine fields. Fields read before inject, or after reset, are
 * null.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class MissionFragment$$ViewInjector {
  /**
   * Every field except btn_test_reset uses findRequiredView, which fails if source lacks the id;
   * the quoted text names the field in that failure.
   */
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.user.challenge.MissionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'iv_cover'");
    target.iv_cover = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_state, "field 'iv_state'");
    target.iv_state = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_mission_date, "field 'tv_mission_date'");
    target.tv_mission_date = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_mission_content, "field 'll_mission_content'");
    target.ll_mission_content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_use_badge, "field 'btn_use_badge'");
    target.btn_use_badge = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_mission_action, "field 'btn_mission_action'");
    target.btn_mission_action = (Button) view;
    // btn_test_reset is optional: a layout without it leaves the field null instead of failing,
    // and MissionFragment checks it for null before use.
    view = finder.findOptionalView(source, R.id.btn_test_reset);
    target.btn_test_reset = (Button) view;
  }

  /**
   * Dropping these references lets the destroyed view hierarchy be released while the fragment
   * itself lives on.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.user.challenge.MissionFragment target) {
    target.iv_cover = null;
    target.iv_state = null;
    target.tv_name = null;
    target.tv_desc = null;
    target.tv_mission_date = null;
    target.ll_mission_content = null;
    target.btn_use_badge = null;
    target.btn_mission_action = null;
    target.btn_test_reset = null;
  }
}
