/*
 * Binds the views of the more screen to a MoreFragment and wires their click handlers. inject
 * looks up each view by id in source through the ButterKnife finder, casts it and stores it in the
 * matching fragment field. For clickable ids it attaches a listener that calls one fragment
 * method, and some ids get only a listener and no field. reset clears the stored fields again, so
 * inject must run once the layout exists and reset when those views are dropped.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

/**
 * Holds only static methods and keeps no state of its own; all results are written into the target
 * fragment.
 */
public class MoreFragment$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which fails with the given description if the id is absent
   * from source, so every id listed here must exist in the inflated layout; a view of a different
   * class than the cast makes the cast throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MoreFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_profile_thumb, "field 'iv_profile_thumb' and method 'onProfileImageClick'");
    target.iv_profile_thumb = (RoundedImageView) view;
    // The listener ignores the clicked view p0 and forwards to the fragment through the captured
    // final target; the same pattern repeats for every clickable id below.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onProfileImageClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
    target.tv_nickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.nickRoleView, "field 'nickRoleView'");
    target.nickRoleView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user_stat_follower, "field 'tv_user_stat_follower'");
    target.tv_user_stat_follower = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_stat_follow, "field 'tv_user_stat_follow'");
    target.tv_user_stat_follow = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_stat_post, "field 'tv_user_stat_post'");
    target.tv_user_stat_post = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_stat_mark, "field 'tv_user_stat_mark'");
    target.tv_user_stat_mark = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_stat_page, "field 'tv_user_stat_page'");
    target.tv_user_stat_page = (TextView) view;
    // The three badge TextViews bound here are shown or hidden by the fragment's bus handlers,
    // never by clicks.
    view = finder.findRequiredView(source, R.id.tv_egg_new_badge, "field 'tv_egg_new_badge'");
    target.tv_egg_new_badge = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_event_new_badge, "field 'tv_event_new_badge'");
    target.tv_event_new_badge = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_challenge_new_badge, "field 'tv_challenge_new_badge'");
    target.tv_challenge_new_badge = (TextView) view;
    // This button is both stored and clickable, because the fragment later hides it by language
    // and opens the stored shop address from the click.
    view = finder.findRequiredView(source, R.id.btn_menu_shoppingmall, "field 'btn_menu_shoppingmall' and method 'onShopClick'");
    target.btn_menu_shoppingmall = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onShopClick();
        }
      });
    // The id more_fourth_line fills the field pannelFourth, so field and id names differ here, as
    // they do in the btn_menu_egg binding below.
    view = finder.findRequiredView(source, R.id.more_fourth_line, "field 'pannelFourth'");
    target.pannelFourth = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_more_advertise, "field 'iv_more_advertise' and method 'onAdertiseClick'");
    target.iv_more_advertise = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onAdertiseClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_egg, "field 'btn_menu_egg_main' and method 'onMenuEggMainPageClick'");
    target.btn_menu_egg_main = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuEggMainPageClick();
        }
      });
    // From here on each id is bound only to a click method, so these views keep no field in the
    // fragment and reset does not touch them.
    view = finder.findRequiredView(source, R.id.layout_profile, "method 'onProfileDetail'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onProfileDetail();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_like, "method 'onMenuLikeClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuLikeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_challenge, "method 'onMenuChallengeClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuChallengeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_find_follower, "method 'onMenuPageClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuPageClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_media_list, "method 'onMenuMediaListClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuMediaListClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_event, "method 'onMenuEventClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuEventClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_notice, "method 'onMenuNoticeClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuNoticeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_faq, "method 'onMenuFAQClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuFAQClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_setting, "method 'onMenuSettingClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMenuSettingClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_menu_media_editor, "method 'onMediaEditorClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onMediaEditorClick();
        }
      });
  }

  /**
   * Sets the 15 view fields assigned by inject back to null; the click listeners stay on the
   * views, and the method-only ids have nothing to clear.
   */
  public static void reset(MoreFragment target) {
    target.iv_profile_thumb = null;
    target.tv_nickname = null;
    target.nickRoleView = null;
    target.tv_user_stat_follower = null;
    target.tv_user_stat_follow = null;
    target.tv_user_stat_post = null;
    target.tv_user_stat_mark = null;
    target.tv_user_stat_page = null;
    target.tv_egg_new_badge = null;
    target.tv_event_new_badge = null;
    target.tv_challenge_new_badge = null;
    target.btn_menu_shoppingmall = null;
    target.pannelFourth = null;
    target.iv_more_advertise = null;
    target.btn_menu_egg_main = null;
  }
}
