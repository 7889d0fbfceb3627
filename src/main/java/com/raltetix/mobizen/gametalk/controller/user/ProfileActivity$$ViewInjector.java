/*
 * Binds the profile screen's views to the fields of ProfileActivity, wires three click handlers,
 * and can later clear those fields again. inject looks up each view by resource id through the
 * ButterKnife Finder, casts it to the field's type and stores it in the target. reset sets every
 * one of those fields back to null. Required lookups pass a description naming the field, and the
 * method where one is bound, which the Finder uses in its error when the view is absent. The last
 * two lookups are optional, so those fields may end up null. inject needs the layout holding these
 * ids to exist already.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class ProfileActivity$$ViewInjector {
  /**
   * source is what the Finder searches for the ids, and the Finder passed in decides how it is
   * treated. target is final so the anonymous click listeners below can call back into it after
   * inject returns.
   */
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.user.ProfileActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_pager, "field 'tab_pager'");
    target.tab_pager = (RsViewPager) view;
    view = finder.findRequiredView(source, R.id.tab_pager_strip, "field 'tab_pager_strip'");
    target.tab_pager_strip = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.profile_header, "field 'profile_header'");
    target.profile_header = view;
    // This view is both stored in a field and given a click handler, so the description names
    // both, for the Finder's error message.
    view = finder.findRequiredView(source, R.id.iv_profile_cover, "field 'iv_profile_cover' and method 'onProfileClick'");
    target.iv_profile_cover = (AsyncImageView) view;
    // Each listener ignores the clicked view and only forwards to the target method, which is why
    // onProfileClick, onFollowingClick and onFollowerClick take no arguments.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onProfileClick();
        }
      });
    // This lookup is cast and assigned in one step instead of going through view. The result is
    // the same as the two-step form used elsewhere.
    target.tv_nickname = (TextView) finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    // The id is ib_nick_edit, but the description uses the field name iv_nick_edit, so a missing
    // view is reported under the field's name.
    view = finder.findRequiredView(source, R.id.ib_nick_edit, "field 'iv_nick_edit'");
    target.iv_nick_edit = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.iv_country, "field 'iv_country'");
    target.iv_country = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.tv_country, "field 'tv_country'");
    target.tv_country = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_user_following, "field 'btn_user_following' and method 'onFollowingClick'");
    target.btn_user_following = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onFollowingClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_user_follower, "field 'btn_user_follower' and method 'onFollowerClick'");
    target.btn_user_follower = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onFollowerClick();
        }
      });
    target.tv_user_stat_follower = (TextView) finder.findRequiredView(source, R.id.tv_user_stat_follower, "field 'tv_user_stat_follower'");
    view = finder.findRequiredView(source, R.id.tv_user_stat_following, "field 'tv_user_stat_following'");
    target.tv_user_stat_following = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_bj_grade, "field 'iv_bj_grade'");
    target.iv_bj_grade = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.iv_emblem, "field 'iv_emblem'");
    target.iv_emblem = (AsyncImageView) view;
    // The description again uses the field name (tvTeamTitle) rather than the id name
    // tv_team_title.
    view = finder.findRequiredView(source, R.id.tv_team_title, "field 'tvTeamTitle'");
    target.tvTeamTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.nickRoleView, "field 'nickRoleView'");
    target.nickRoleView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_slidingtab, "field 'layout_slidingtab'");
    target.layout_slidingtab = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_profile_header, "field 'layout_profile_header'");
    target.layout_profile_header = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_user_desc, "field 'tv_user_desc'");
    target.tv_user_desc = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_user_desc, "field 'et_user_desc'");
    target.et_user_desc = (EditText) view;
    view = finder.findRequiredView(source, R.id.img_game_main, "field 'img_game_main'");
    target.img_game_main = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.img_game_left, "field 'img_game_left'");
    target.img_game_left = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.img_game_right, "field 'img_game_right'");
    target.img_game_right = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.layout_search_total, "field 'layout_search_total'");
    target.layout_search_total = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.layout_search_ready, "field 'layout_search_ready'");
    target.layout_search_ready = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_search_tag, "field 'layout_search_tag'");
    target.layout_search_tag = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tsw_search_tag, "field 'tsw_search_tag'");
    target.tsw_search_tag = (TextSwitcher) view;
    view = finder.findRequiredView(source, R.id.et_search_ready, "field 'et_search_ready'");
    target.et_search_ready = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_search_ready, "field 'btn_search_ready'");
    target.btn_search_ready = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_search, "field 'layout_search'");
    target.layout_search = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_search_edit, "field 'layout_search_edit'");
    target.layout_search_edit = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_post_editing, "field 'layout_post_editing'");
    target.layout_post_editing = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_post_editing, "field 'tv_post_editing'");
    target.tv_post_editing = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_role, "field 'img_role'");
    target.img_role = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.btn_order, "field 'btn_order'");
    target.btn_order = (ImageButton) view;
    // findOptionalView yields null instead of failing when the id is not in the inflated layout.
    // After inject, imgTopButton and v_channel_dummy may therefore be null.
    view = finder.findOptionalView(source, R.id.btn_post_create);
    target.imgTopButton = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.v_channel_dummy);
    target.v_channel_dummy = view;
  }

  /**
   * Sets every field that inject assigned back to null, in the same order, so the activity stops
   * holding those views. The click listeners attached in inject stay on the views themselves.
   */
  public static void reset(com.raltetix.mobizen.gametalk.controller.user.ProfileActivity target) {
    target.tab_pager = null;
    target.tab_pager_strip = null;
    target.profile_header = null;
    target.iv_profile_cover = null;
    target.tv_nickname = null;
    target.iv_nick_edit = null;
    target.iv_country = null;
    target.tv_country = null;
    target.btn_user_following = null;
    target.btn_user_follower = null;
    target.tv_user_stat_follower = null;
    target.tv_user_stat_following = null;
    target.iv_bj_grade = null;
    target.iv_emblem = null;
    target.tvTeamTitle = null;
    target.nickRoleView = null;
    target.layout_slidingtab = null;
    target.layout_profile_header = null;
    target.tv_user_desc = null;
    target.et_user_desc = null;
    target.img_game_main = null;
    target.img_game_left = null;
    target.img_game_right = null;
    target.layout_search_total = null;
    target.layout_search_ready = null;
    target.layout_search_tag = null;
    target.tsw_search_tag = null;
    target.et_search_ready = null;
    target.btn_search_ready = null;
    target.layout_search = null;
    target.layout_search_edit = null;
    target.et_search = null;
    target.btn_delete = null;
    target.btn_cancel = null;
    target.layout_post_editing = null;
    target.tv_post_editing = null;
    target.img_role = null;
    target.btn_order = null;
    target.imgTopButton = null;
    target.v_channel_dummy = null;
  }
}
