/*
 * Binds the activity's pager and pagerStrip fields to views looked up by id in source, casting
 * each to its field type, and reset sets both back to null. findRequiredView gets a field
 * description to report when a view is absent. Both fields must be bound before the activity's
 * initViews reads them.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class UserFollowersActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.start.user.follower.ui.UserFollowersActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.pager_strip, "field 'pagerStrip'");
        target.pagerStrip = (SlidingTabLayout) view;
    }

    public static void reset(com.raltetix.mobizen.gametalk.controller.start.user.follower.ui.UserFollowersActivity target) {
        target.pager = null;
        target.pagerStrip = null;
    }
}
