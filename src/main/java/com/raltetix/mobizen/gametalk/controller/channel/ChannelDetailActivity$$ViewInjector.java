/*
 * Binds the views of a ChannelDetailActivity to its fields and click handlers, and clears those
 * fields again. inject looks up each view by resource id through the ButterKnife finder, casts it
 * to the field's widget type and stores it on the target. Two of the views also get click
 * listeners that call back into the activity. findRequiredView fails when an id is absent, so
 * inject needs the activity's layout to be in place first. reset nulls the same fields afterwards,
 * so the activity no longer holds those views.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.viewpagerindicator.CirclePageIndicator;

public class ChannelDetailActivity$$ViewInjector {
  /**
   * The description string passed to each required lookup is what ButterKnife puts into its error
   * when the id is not found. Each cast assumes the layout declares that id with the matching
   * widget class; any other class throws a ClassCastException here.
   */
  public static void inject(ButterKnife.Finder finder, final ChannelDetailActivity target, Object source) {
    // One local is reused for every lookup, and each assignment replaces it before the next cast
    // reads it.
    View view;
    view = finder.findRequiredView(source, R.id.iv_channel_cover, "field 'iv_channel_cover'");
    target.iv_channel_cover = (AsyncImageView) view;
    view = finder.findRequiredView(source, R.id.header_pager, "field 'header_pager'");
    target.header_pager = (RsViewPager) view;
    view = finder.findRequiredView(source, R.id.header_page_indicator, "field 'header_page_indicator'");
    target.header_page_indicator = (CirclePageIndicator) view;
    // tv_install is both stored and wired, so its description names the field and the method. The
    // listener captures target, which is why that parameter is final.
    view = finder.findRequiredView(source, R.id.tv_install, "field 'tv_install' and method 'onInstall'");
    target.tv_install = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          // A click on the install text goes straight to the activity's onInstall, which opens the
          // app or its store page.
          target.onInstall();
        }
      });
    view = finder.findRequiredView(source, R.id.tab_pager, "field 'tab_pager'");
    target.tab_pager = (RsViewPager) view;
    view = finder.findRequiredView(source, R.id.tab_pager_strip, "field 'tab_pager_strip'");
    target.tab_pager_strip = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.channel_header, "field 'channel_header'");
    // channel_header is kept as a plain View, so no cast is needed.
    target.channel_header = view;
    view = finder.findRequiredView(source, R.id.tv_channelrankingdesc, "field 'tv_channelrankingdesc'");
    target.tv_channelrankingdesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_channelname, "field 'tv_channelname'");
    target.tv_channelname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_rank, "field 'tv_rank'");
    target.tv_rank = (TextView) view;
    view = finder.findRequiredView(source, R.id.statbar, "field 'statbar'");
    target.statbar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_following, "field 'btn_following'");
    target.btn_following = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.tv_user_stat_following, "field 'tv_user_stat_following'");
    target.tv_user_stat_following = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_channeldesc, "field 'tv_channeldesc'");
    target.tv_channeldesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_roller, "field 'layout_roller'");
    target.layout_roller = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.et_search_ready, "field 'et_search_ready'");
    target.et_search_ready = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_search_ready, "field 'btn_search_ready'");
    target.btn_search_ready = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_search_edit, "field 'layout_search_edit'");
    target.layout_search_edit = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_slidingtab, "field 'layout_slidingtab'");
    target.layout_slidingtab = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_order, "field 'btn_order'");
    target.btn_order = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_userrank, "field 'layout_userrank'");
    target.layout_userrank = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_channel_header, "field 'layout_channel_header'");
    target.layout_channel_header = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_search_tag, "field 'layout_search_tag'");
    target.layout_search_tag = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tsw_search_tag, "field 'tsw_search_tag'");
    target.tsw_search_tag = (TextSwitcher) view;
    // No field is named after btn_post_create. The view is stored in imgTopButton, and its click
    // calls onCreatePost.
    view = finder.findRequiredView(source, R.id.btn_post_create, "method 'onCreatePost'");
    target.imgTopButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCreatePost();
        }
      });
    // These three lookups are optional: findOptionalView returns null when the layout lacks the
    // id, so these fields can be null after inject.
    view = finder.findOptionalView(source, R.id.layout_game_action);
    target.layout_game_action = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.iv_game_action);
    target.iv_game_action = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_game_action);
    target.tv_game_action = (TextView) view;
  }

  /**
   * Clears every field that inject assigned, the optional ones and imgTopButton included. The
   * click listeners already set on the views are left in place.
   */
  public static void reset(ChannelDetailActivity target) {
    target.iv_channel_cover = null;
    target.header_pager = null;
    target.header_page_indicator = null;
    target.tv_install = null;
    target.tab_pager = null;
    target.tab_pager_strip = null;
    target.channel_header = null;
    target.tv_channelrankingdesc = null;
    target.tv_channelname = null;
    target.tv_rank = null;
    target.statbar = null;
    target.btn_following = null;
    target.tv_user_stat_following = null;
    target.tv_channeldesc = null;
    target.layout_roller = null;
    target.et_search_ready = null;
    target.btn_search_ready = null;
    target.layout_search_edit = null;
    target.et_search = null;
    target.btn_delete = null;
    target.btn_cancel = null;
    target.layout_slidingtab = null;
    target.btn_order = null;
    target.layout_userrank = null;
    target.layout_channel_header = null;
    target.layout_search_tag = null;
    target.tsw_search_tag = null;
    target.imgTopButton = null;
    target.layout_game_action = null;
    target.iv_game_action = null;
    target.tv_game_action = null;
  }
}
