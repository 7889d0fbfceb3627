/*
 * Page adapter for the main tabs that also gives the sliding tab strip an icon resource for each
 * page.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.raltetix.core.base.ui.BaseFragmentPagerAdapter;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class MainTabAdapter extends BaseFragmentPagerAdapter implements SlidingTabLayout.TabIconizer{
    public MainTabAdapter(FragmentManager fm, Context ctx) {
        super(fm, ctx);

    }

    @Override
    public int getIconResId(int position) {
        // Reads the icon from the inherited pages list; position must be within its range.
        Page page = pages.get(position);
        return page.icon;
    }
}
