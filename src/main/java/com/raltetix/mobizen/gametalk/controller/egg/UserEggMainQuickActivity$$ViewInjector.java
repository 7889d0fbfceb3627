/*
 * Binds the views of the egg main screen's layout to the activity's fields by resource id, and
 * makes four of those views forward their clicks to the activity's handler methods. inject looks
 * every view up in the given source, so it must run after the layout is in place. reset clears the
 * same eleven fields afterwards.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class UserEggMainQuickActivity$$ViewInjector
{
    /**
     * Each view is found through the finder, cast to the field's declared type and stored on
     * target. If the layout holds a different view type, the cast fails with ClassCastException.
     * The description string passed to findRequiredView names the field, and the method where one
     * is bound, for the error ButterKnife raises when the id is missing from source.
     */
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.egg.UserEggMainQuickActivity target, Object source)
    {
        // One local is reused for every lookup, and each assignment below replaces the previous
        // view.
        View view;
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipe_layout'");
        target.swipe_layout = ((android.support.v4.widget.SwipeRefreshLayout) view);
        view = finder.findRequiredView(source, R.id.egg_main_header, "field 'egg_main_header'");
        target.egg_main_header = ((android.widget.RelativeLayout) view);
        view = finder.findRequiredView(source, R.id.btn_egg_item_shop, "field 'btn_egg_item_shop' and method 'onEggItemShopClick'");
        target.btn_egg_item_shop = ((android.widget.ImageButton) view);
        // target is final so the anonymous listener can capture it. The clicked view argument is
        // ignored, and the listener only calls the activity's handler.
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            android.view.View p0
                                       )
                    {
                        target.onEggItemShopClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_egg_history, "field 'btn_egg_history' and method 'onHistoryClick'");
        target.btn_egg_history = ((android.widget.ImageButton) view);
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            android.view.View p0
                                       )
                    {
                        target.onHistoryClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_egg_cnt, "field 'tv_egg_cnt'");
        target.tv_egg_cnt = ((android.widget.TextView) view);
        // The daily egg image gets a click handler too. The activity disables this view while its
        // frame animation runs, so those clicks do not reach onEggGiftClick then.
        view = finder.findRequiredView(source, R.id.iv_wait_obtain, "field 'iv_wait_obtain' and method 'onEggGiftClick'");
        target.iv_wait_obtain = ((android.widget.ImageView) view);
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            android.view.View p0
                                       )
                    {
                        target.onEggGiftClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.popup_egg_item_shop, "field 'popup_egg_item_shop'");
        target.popup_egg_item_shop = ((android.widget.LinearLayout) view);
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
        target.recycler_view = ((com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView) view);
        view = finder.findRequiredView(source, R.id.layout_egg_alba_banner, "field 'layout_egg_alba_banner' and method 'onEggRewardClick'");
        target.layout_egg_alba_banner = ((android.widget.RelativeLayout) view);
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            android.view.View p0
                                       )
                    {
                        target.onEggRewardClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_egg_alba_banner_title, "field 'tv_egg_alba_banner_title'");
        target.tv_egg_alba_banner_title = ((android.widget.TextView) view);
        view = finder.findRequiredView(source, R.id.tv_egg_alba_banner_desc, "field 'tv_egg_alba_banner_desc'");
        target.tv_egg_alba_banner_desc = ((android.widget.TextView) view);
    }

    /**
     * Nulls every field that inject set, so the activity no longer references the views. Click
     * listeners already set on the views are not removed here.
     */
    public static void reset(com.raltetix.mobizen.gametalk.controller.egg.UserEggMainQuickActivity target)
    {
        target.swipe_layout = null;
        target.egg_main_header = null;
        target.btn_egg_item_shop = null;
        target.btn_egg_history = null;
        target.tv_egg_cnt = null;
        target.iv_wait_obtain = null;
        target.popup_egg_item_shop = null;
        target.recycler_view = null;
        target.layout_egg_alba_banner = null;
        target.tv_egg_alba_banner_title = null;
        target.tv_egg_alba_banner_desc = null;
    }
}
