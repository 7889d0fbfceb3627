/*
 * Supplies tab icons for a SlidingTabLayout from the pages kept by BaseFragmentPagerAdapter.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class FollowersChoiceTabAdapter extends BaseFragmentPagerAdapter implements SlidingTabLayout.TabIconizer {

    public FollowersChoiceTabAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public int getIconResId(int position) {
        // The icon comes straight from the page at the same index as the tab.
        BaseFragmentPagerAdapter.Page page = pages.get(position);
        return page.icon;
    }
}
