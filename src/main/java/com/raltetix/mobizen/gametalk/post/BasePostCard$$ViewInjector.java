/*
 * Binds a post card's child views from a source into fields of a BasePostCard, and clears them
 * again. inject looks up each id with findOptionalView, so a layout lacking an id leaves that
 * field null instead of failing, and each found view is cast to the field's type. Only two views
 * get click listeners: the comment count text and the comment action button, and both call
 * target.onActionComment. reset nulls the same fields inject assigns, which drops the card's
 * references to the old layout; the listeners stay on the views themselves.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;

public class BasePostCard$$ViewInjector {
  /**
   * target is final because the anonymous click listeners below capture it. The source is whatever
   * the Finder knows how to search, such as a view or an activity.
   */
  public static void inject(ButterKnife.Finder finder, final BasePostCard target, Object source) {
    // One local variable is reused for every lookup, so each null check further down tests only
    // the view found on the line just before it.
    View view;
    view = finder.findOptionalView(source, R.id.layout_post_card);
    // If a view with this id exists but is of another class, the cast throws ClassCastException. A
    // missing id yields null, and the cast passes that null through.
    target.layout_post_card = (ViewGroup) view;
    view = finder.findOptionalView(source, R.id.tv_datetime);
    target.tv_datetime = (TextView) view;
    view = finder.findOptionalView(source, R.id.ic_ranking);
    target.v_ranking = (View) view;
    view = finder.findOptionalView(source, R.id.iv_medal);
    target.iv_medal = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_rank_info);
    target.tv_rank_info = (TextView) view;
    view = finder.findOptionalView(source, R.id.statbar);
    target.statbar = (View) view;
    view = finder.findOptionalView(source, R.id.iv_post_stat_like);
    target.iv_post_stat_like = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_post_stat_comment);
    target.iv_post_stat_comment = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_post_stat_bookmark);
    target.iv_post_stat_bookmark = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_post_stat_egg);
    target.iv_post_stat_egg = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_post_stat_mobizen);
    target.iv_post_stat_mobizen = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_post_stat_share);
    target.iv_post_stat_share = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_post_stat_like);
    target.tv_post_stat_like = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_post_stat_bookmark);
    target.tv_post_stat_bookmark = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_post_stat_egg);
    target.tv_post_stat_egg = (TextView) view;
    view = finder.findOptionalView(source, R.id.tv_post_stat_comment);
    target.tv_post_stat_comment = (TextView) view;
    // This guard is needed because the lookup is optional. Without it, a layout that has no
    // tv_post_stat_comment would throw NullPointerException on setOnClickListener.
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // The clicked view p0 is ignored, so this handler cannot tell which of its two views was
          // tapped.
          target.onActionComment();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.tv_post_stat_share);
    target.tv_post_stat_share = (TextView) view;
    view = finder.findOptionalView(source, R.id.btn_action_like);
    target.btn_action_like = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.btn_action_comment);
    target.btn_action_comment = (LinearLayout) view;
    // This repeats the guard above for the action button. Either view can exist alone, and each
    // one that exists gets its own listener.
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // This is the same handler as the comment count text, so tapping the count or the button
          // runs identical code.
          target.onActionComment();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.btn_action_bookmark);
    target.btn_action_bookmark = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.btn_action_egg);
    target.btn_action_egg = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.btn_action_mobizen);
    target.btn_action_mobizen = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.btn_action_share);
    target.btn_action_share = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.btn_action_more);
    target.btn_action_more = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.v_social_line);
    target.v_social_line = (View) view;
    view = finder.findOptionalView(source, R.id.fl_social_live);
    target.fl_social_live = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.layout_footer);
    target.layout_footer = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tv_tag);
    target.tv_tag = (TextView) view;
    view = finder.findOptionalView(source, R.id.vp_covers);
    // The cast requires the layout's vp_covers element to be an RsViewPager, not a plain
    // ViewPager.
    target.vp_covers = (RsViewPager) view;
    view = finder.findOptionalView(source, R.id.body);
    target.body = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.layout_vpcovers);
    target.layout_vpcovers = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.layout_mobizen);
    target.layout_mobizen = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tv_mobizen_share);
    target.tv_mobizen_share = (TextView) view;
    // The header holder's injector also looks up layout_from, in its own source, and stores it in
    // the holder's own field. The two references are kept apart.
    view = finder.findOptionalView(source, R.id.layout_from);
    target.layout_from = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.layout_cardview);
    target.layout_cardview = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.view_post_card_tag);
    target.view_post_card_tag = (FrameLayout) view;
  }

  /**
   * This sets each field to null without touching the views, so any listener already attached
   * keeps a reference to target through its closure.
   */
  public static void reset(BasePostCard target) {
    target.layout_post_card = null;
    target.tv_datetime = null;
    target.v_ranking = null;
    target.iv_medal = null;
    target.tv_rank_info = null;
    target.statbar = null;
    target.iv_post_stat_like = null;
    target.iv_post_stat_comment = null;
    target.iv_post_stat_bookmark = null;
    target.iv_post_stat_egg = null;
    target.iv_post_stat_mobizen = null;
    target.iv_post_stat_share = null;
    target.tv_post_stat_like = null;
    target.tv_post_stat_bookmark = null;
    target.tv_post_stat_egg = null;
    target.tv_post_stat_comment = null;
    target.tv_post_stat_share = null;
    target.btn_action_like = null;
    target.btn_action_comment = null;
    target.btn_action_bookmark = null;
    target.btn_action_egg = null;
    target.btn_action_mobizen = null;
    target.btn_action_share = null;
    target.btn_action_more = null;
    target.v_social_line = null;
    target.fl_social_live = null;
    target.layout_footer = null;
    target.tv_tag = null;
    target.vp_covers = null;
    target.body = null;
    target.layout_vpcovers = null;
    target.layout_mobizen = null;
    target.tv_mobizen_share = null;
    target.layout_from = null;
    target.layout_cardview = null;
    target.view_post_card_tag = null;
  }
}
