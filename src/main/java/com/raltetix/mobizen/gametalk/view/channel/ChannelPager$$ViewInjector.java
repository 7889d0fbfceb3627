/*
 * Wires a ChannelPager to three children found in the source: the PagerContainer, the ViewPager
 * and the CirclePageIndicator, each cast to its declared type. findRequiredView fails with a
 * message naming the field when an id is missing, so the layout must declare all three. reset sets
 * all three fields back to null.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.CirclePageIndicator;
import com.raltetix.mobizen.gametalk.view.common.PagerContainer;

public class ChannelPager$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.view.channel.ChannelPager target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager_container, "field 'pager_container'");
        target.pager_container = (PagerContainer)view;
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (ViewPager)view;
        view = finder.findRequiredView(source, R.id.page_indicator, "field 'page_indicator'");
        target.page_indicator = (CirclePageIndicator)view;
    }

    public static void reset(com.raltetix.mobizen.gametalk.view.channel.ChannelPager target) {
        target.pager_container = null;
        target.pager = null;
        target.page_indicator = null;
    }
}
