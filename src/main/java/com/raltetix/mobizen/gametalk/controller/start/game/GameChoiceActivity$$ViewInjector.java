/*
 * Binds the game choice screen's views by resource id onto the GameChoiceActivity fields through
 * ButterKnife's finder, and sends clicks on the add-game button to the activity's onGameAdd.
 * inject must run before those fields are used. reset nulls the four view fields afterwards but
 * leaves the click listener on the button.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class GameChoiceActivity$$ViewInjector
{
    /**
     * Each findRequiredView call fails with ButterKnife's error when the id is absent from source,
     * naming the field or method in its message, so a layout missing any of these five ids stops
     * injection.
     */
    public static void inject(ButterKnife.Finder finder, final GameChoiceActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (ViewPager)view;
        view = finder.findRequiredView(source, R.id.pager_strip, "field 'pagerStrip'");
        target.pagerStrip = (SlidingTabLayout)view;
        view = finder.findRequiredView(source, R.id.tv_promotion_info, "field 'promotionInfoView'");
        target.promotionInfoView = (TextView)view;
        view = finder.findRequiredView(source, R.id.install_game_add, "field 'installGameAddLayout'");
        target.installGameAddLayout = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.btn_game_add, "method 'onGameAdd'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(
                    android.view.View p0
            ) {
                target.onGameAdd(p0);
            }
        });
    }
    public static void reset(GameChoiceActivity target) {
        target.pager = null;
        target.pagerStrip = null;
        target.promotionInfoView = null;
        target.installGameAddLayout = null;
    }
}
